/*
 * Shows a question-and-answer screen: a two-column grid of four categories on top and a list of
 * questions with answers below. Tapping a category passes its position to loadCategory, which
 * clears the two shared lists and refills them from that category's string arrays. It fills in the
 * app name and contact details with String.format and then attaches a new QuestionAdapter. The
 * first category loads when the screen opens, and the held subscriptions are disposed when the
 * activity is destroyed.
 */
package vn.norlano.mine.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import vn.norlano.R;
import vn.norlano.entity.ContactUsConfig;
import vn.norlano.listener.OnItemClickListener;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.mine.adapter.QAAdapter;
import vn.norlano.mine.adapter.QuestionAdapter;

public class QuestionNewActivity extends BaseCommonTopbarActivity {
  @BindView(R.id.activity_question_list)
  RecyclerView questionRecycler;
  @BindView(R.id.content)
  RecyclerView content;

  /**
   * Cleared and refilled together with answers on each loadCategory call, from the matching
   * question and answer arrays.
   */
  private List<String> questions = new ArrayList<>();
  private List<String> answers = new ArrayList<>();
  /**
   * Collects every subscription made in loadCategory so onDestroy can dispose of them all at once.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  private void initViews() {
    // Two columns, so the four categories are laid out in two rows.
    questionRecycler.setLayoutManager(new GridLayoutManager(this, 2));
    questionRecycler.setHasFixedSize(true);
    // The two arrays are read by the same index, and their order must match the cases in
    // loadCategory: 0 product, 1 borrow, 2 repay, 3 other.
    int[] images = new int[]{R.drawable.qa_product, R.drawable.qa_borrow, R.drawable.qa_repay, R.drawable.qa_other};
    int[] titles = new int[]{R.string.qa_product, R.string.qa_borrow, R.string.qa_repay, R.string.qa_other};
    List<HashMap<String, Integer>> list = new ArrayList<>();
    for (int i = 0; i < images.length; i++) {
      // Each entry holds a drawable id and a string resource id under the keys image and title.
      HashMap<String, Integer> map = new HashMap<>();
      map.put("image", images[i]);
      map.put("title", titles[i]);
      list.add(map);
    }
    QAAdapter adapter = new QAAdapter(list);
    questionRecycler.setAdapter(adapter);
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View v, int position) {
        // The grid position is used directly as the category index.
        loadCategory(position);
      }
    });
    loadCategory(0);
  }

  /**
   * With no scheduler given, these Observables emit on the calling thread, so the lists are full
   * before the adapter is created at the end. An index outside 0 to 3 matches no case and leaves
   * both lists empty.
   */
  private void loadCategory(int index) {
    questions.clear();
    answers.clear();
    switch (index) {
      case 0:
        // Each string has its %s replaced by the app name: a question written as "What is %s?"
        // becomes "What is exampleapp?". toList gathers all the strings so they are added in one
        // call.
        disposables.add(Observable.fromArray(getResources().getStringArray(R.array.product_question))
            .map((Function<String, String>) s -> String.format(s, "exampleapp"))
            .toList()
            .subscribe(new Consumer<List<String>>() {
              @Override
              public void accept(List<String> s) throws Exception {
                questions.addAll(s);
              }
            }));
        disposables.add(Observable.fromArray(getResources().getStringArray(R.array.product_answer))
            .map((Function<String, String>) s -> String.format(s, "exampleapp"))
            .toList()
            .subscribe(new Consumer<List<String>>() {
              @Override
              public void accept(List<String> strings) throws Exception {
                answers.addAll(strings);
              }
            }));
        break;
      case 1:
        disposables.add(Observable.fromArray(getResources().getStringArray(R.array.borrow_question))
            .map((Function<String, String>) s -> String.format(s, "exampleapp"))
            .toList()
            .subscribe(new Consumer<List<String>>() {
              @Override
              public void accept(List<String> s) throws Exception {
                questions.addAll(s);
              }
            }));
        // Arguments fill the format specifiers in order: phone, then mail, then app name. Unused
        // extra arguments are ignored, but a string with more specifiers than this throws a
        // MissingFormatArgumentException.
        disposables.add(Observable.fromArray(getResources().getStringArray(R.array.borrow_answer))
            .map((Function<String, String>) s -> String.format(s, ContactUsConfig.phone, ContactUsConfig.mail, "exampleapp"))
            .toList()
            .subscribe(new Consumer<List<String>>() {
              @Override
              public void accept(List<String> s) throws Exception {
                answers.addAll(s);
              }
            }));
        break;
      case 2:
        // Repay questions are added without String.format, so any format specifier in them is
        // shown as written.
        questions.addAll(Arrays.asList(getResources().getStringArray(R.array.repay_question)));
        disposables.add(Observable.fromArray(getResources().getStringArray(R.array.repay_answer))
            .map((Function<String, String>) s -> String.format(s, ContactUsConfig.phone, ContactUsConfig.mail, "exampleapp"))
            .toList()
            .subscribe(new Consumer<List<String>>() {
              @Override
              public void accept(List<String> s) throws Exception {
                answers.addAll(s);
              }
            }));
        break;
      case 3:
        disposables.add(Observable.fromArray(getResources().getStringArray(R.array.other_question))
            .map((Function<String, String>) s -> String.format(s, "exampleapp"))
            .toList()
            .subscribe(new Consumer<List<String>>() {
              @Override
              public void accept(List<String> s) throws Exception {
                questions.addAll(s);
              }
            }));
        disposables.add(Observable.fromArray(getResources().getStringArray(R.array.other_answer))
            .map((Function<String, String>) s -> String.format(s, ContactUsConfig.phone, ContactUsConfig.mail, "exampleapp"))
            .toList()
            .subscribe(new Consumer<List<String>>() {
              @Override
              public void accept(List<String> s) throws Exception {
                answers.addAll(s);
              }
            }));
        break;
    }
    // A new adapter and layout manager are set on every call, but they read the same two list
    // objects.
    QuestionAdapter adapter = new QuestionAdapter(questions, answers);
    content.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    content.setAdapter(adapter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    setTitleText(R.string.mine_qa);
    setLightStatusBar();
    // setStatusBarColor exists only from API 21. It takes effect only with the window flag set
    // just before it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.WHITE);
    }
    initViews();
  }

  @Override
  protected void onDestroy() {
    // Disposing here stops any subscription from writing into the lists after the activity is
    // gone.
    disposables.dispose();
    super.onDestroy();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_question;
  }
}
