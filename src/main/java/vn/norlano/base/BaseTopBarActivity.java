/*
 * Abstract AppCompatActivity base whose onCreate only forwards to the superclass and adds no
 * behavior of its own.
 */
package vn.norlano.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseTopBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
