package vn.norlano.borrow.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import vn.norlano.R;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.ShowToast;

/**
 * Parses the reply into SyncModel; onFailure does nothing.
 */
class ResultsActivity$1 extends OKhttpHelper.OnSendSuccessListener {
    ResultsActivity activity;

    @Override
    public void onFailure(String string) {
    }

    @Override
    public void onSuccess(String string) {
        try {
            SyncModel model = (SyncModel) new Gson().fromJson(string, new TypeToken<SyncModel>() {
            }.getType());
            if (model.isSuccess()) {
                // Any parse or JSON error lands in the catch and is only printed; no toast is
                // shown for it.
                int videoFaceId = new JSONObject(model.getResult() + "").getInt("video_face_id");
            } else {
                model.getStatus().hashCode();
                ShowToast.show(activity, R.string.err);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
