/*
 * Screen for entering emergency contacts. It is built from three repeated rows each for name,
 * relationship and phone, and every row holds children with the shared ids value and title.
 * Tapping a name row's arrow opens ContactListActivity with the row number as request code, and
 * onActivityResult copies the returned name and phone into that row. Relationship rows 1 and 3
 * open a picker that stores a numeric id. Submit checks contacts 1 and 3, builds one map per
 * contact and posts the list with the member id and token loaded in onCreate.
 */
package vn.norlano.verify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CommData;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.widget.ShowLoopView;

public class NewEmergencyContactAcitivity extends BaseCommonTopbarActivity {


    /**
     * Row containers; because every row reuses the same child ids, the value and title views are
     * found inside each row, not on the activity.
     */
    private  RelativeLayout nameRow1;
    private RelativeLayout nameRow2;
    private RelativeLayout nameRow3;
    private RelativeLayout relationship1Row;
    private RelativeLayout relationship2Row;
    private RelativeLayout relationship3Row;

    private EditText name1Value;
    private EditText contactName2Value;
    private EditText name3Value;
    private TextView relationship1Value;
    private TextView relationship2Value;
    private TextView relationship3Value;
    private RelativeLayout phone1Row;
    private RelativeLayout phone2Row;
    private RelativeLayout phone3Row;
    private TextView phone1Value;
    private TextView phone2Value;
    private TextView phone3Value;
    private ImageView arrow1;
    private ImageView arrow2;
    private ImageView arrow3;

    /**
     * Read from shared preferences in onCreate before initViews runs; saveContacts sends both with
     * the contact list.
     */
    private String token ;
    /**
     * Zero means no relationship picked yet; onViewClicked rejects 0 for rows 1 and 3, and the
     * pickers never store 0.
     */
    private int relationshipId1 = 0;
    private int relationshipId2 = 0;
    private int relationshipId3 = 0;
    private String memberId;

    private TextView name1Title;
    private TextView name2Title;
    private TextView name3Title;
    private TextView relationship1Title;
    private TextView relationship2Title;
    private TextView relationship3Title;
    private TextView phone1Title;
    private TextView phone2Title;
    private TextView phone3Title;

    /**
     * Rows must be looked up before their children, since each child lookup runs on the row.
     * emailStr holds the current label text and is reused for the name, phone and relationship
     * groups in turn.
     */
    private void initViews(){
        SpannableString emailStr = new SpannableString("");

        nameRow1 = findViewById(R.id.name1);
        nameRow2 = findViewById(R.id.name2);
        nameRow3 = findViewById(R.id.name3);
        relationship1Row =findViewById(R.id.relationship1);
        relationship2Row = findViewById(R.id.relationship2);
        relationship3Row = findViewById(R.id.relationship3);

        phone1Row = findViewById(R.id.phone1);
        phone2Row = findViewById(R.id.phone2);
        phone3Row = findViewById(R.id.phone3);

        name1Value = (EditText)nameRow1.findViewById(R.id.value);
        name1Title=nameRow1.findViewById(R.id.title);
        contactName2Value = (EditText)nameRow2.findViewById(R.id.value);
        name2Title = nameRow2.findViewById(R.id.title);
        name3Value = (EditText)nameRow3.findViewById(R.id.value);
        name3Title =nameRow3.findViewById(R.id.title);

        // Each arrow starts the contact picker with request code 1, 2 or 3, and onActivityResult
        // uses that code to fill the matching row.
        arrow1 = (ImageView)nameRow1.findViewById(R.id.arrow_right);
        arrow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(NewEmergencyContactAcitivity.this, ContactListActivity.class);

                NewEmergencyContactAcitivity.this.startActivityForResult(intent,1);
            }
        });
        arrow2 = (ImageView)nameRow2.findViewById(R.id.arrow_right);
        arrow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(NewEmergencyContactAcitivity.this, ContactListActivity.class);

                NewEmergencyContactAcitivity.this.startActivityForResult(intent,2);
            }
        });
        arrow3 = (ImageView)nameRow3.findViewById(R.id.arrow_right);
        arrow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(NewEmergencyContactAcitivity.this, ContactListActivity.class);

                NewEmergencyContactAcitivity.this.startActivityForResult(intent,3);
            }
        });

        relationship1Value = (TextView)relationship1Row.findViewById(R.id.value);
        relationship1Title = (TextView)relationship1Row.findViewById(R.id.title);
        relationship2Title = (TextView)relationship2Row.findViewById(R.id.title);
        relationship3Title = (TextView)relationship3Row.findViewById(R.id.title);
        relationship2Value = (TextView)relationship2Row.findViewById(R.id.value);
        relationship3Value = (TextView)relationship3Row.findViewById(R.id.value);

        phone1Value = (TextView)phone1Row.findViewById(R.id.value);
        phone1Title =(TextView)phone1Row.findViewById(R.id.title);
        phone2Value = (TextView)phone2Row.findViewById(R.id.value);
        phone2Title =(TextView)phone2Row.findViewById(R.id.title);
        phone3Value = (TextView)phone3Row.findViewById(R.id.value);
        phone3Title =(TextView)phone3Row.findViewById(R.id.title);


        // Row 1 and row 3 get their own title strings, while row 2 uses the plain contact-name
        // label for both its hint and its title.
        emailStr = new SpannableString(getString(R.string.contact_name));
        name1Value.setHint(emailStr);
        name1Title.setText(R.string.family_member);
        contactName2Value.setHint(emailStr);
        name2Title.setText(emailStr);
        name3Value.setHint(emailStr);
        name3Title.setText(R.string.other_contact_name);

        emailStr = new SpannableString(getString(R.string.contact_phone));
        phone1Value.setHint(emailStr);
        phone1Title.setText(emailStr);
        // Only digits are offered by the keyboard for the phone values; the text is still compared
        // as a plain string on submit.
        phone1Value.setInputType(InputType.TYPE_CLASS_NUMBER);
        phone2Value.setHint(emailStr);
        phone2Title.setText(emailStr);
        phone2Value.setInputType(InputType.TYPE_CLASS_NUMBER);
        phone3Value.setHint(emailStr);
        phone3Title.setText(emailStr);
        phone3Value.setInputType(InputType.TYPE_CLASS_NUMBER);

        emailStr = new SpannableString(getString(R.string.contact_relationship));
        relationship1Value.setHint(emailStr);
        relationship1Title.setText(emailStr);
        // Each tap rebuilds the list from the guanxi1 string array and shows it in a ShowLoopView
        // anchored to the top layout.
        relationship1Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLoopView showLoop = new ShowLoopView(NewEmergencyContactAcitivity.this,findViewById(R.id.top_layout));
                final ArrayList<String> items = new ArrayList<String>();
                String[] stringArray = getResources().getStringArray(R.array.guanxi1);
                for(String s : stringArray){
                    items.add(s);
                }
                showLoop.show(items,getString(R.string.contact_relationship).toString() , new ShowLoopView.OnSelectItemListener(){
                    @Override
                    public void onSelectItem(int position) {
                        // Position is shifted by one so the first item stores 1 and 0 stays free
                        // for "not chosen"; picking position 2 stores 3.
                        relationshipId1 = position + 1;
                        relationship1Value.setText(items.get(position));
                    }
                });
            }
        });


        relationship3Value.setHint(emailStr);
        relationship3Title.setText(emailStr);
        // Row 3 reads guanxi3 and offsets its ids by 6, so position 0 stores 6 and position 2
        // stores 8, keeping them apart from row 1's ids.
        relationship3Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLoopView showLoop = new ShowLoopView(NewEmergencyContactAcitivity.this,findViewById(R.id.top_layout));
                final ArrayList<String> items = new ArrayList<String>();
                String[] stringArray = getResources().getStringArray(R.array.guanxi3);
                for(String s : stringArray){
                    items.add(s);
                }
                showLoop.show(items,getString(R.string.contact_relationship) , new ShowLoopView.OnSelectItemListener(){
                    @Override
                    public void onSelectItem(int position) {
                        relationshipId3 = position + 6;
                        relationship3Value.setText(items.get(position));
                    }
                });
            }
        });
    }

    /**
     * Posts {memberId, token, contacts} as one JSON body, with the list of maps nested under
     * "contacts". A success response shows the upload toast and closes the screen; any other
     * status, a parse error or a network failure shows an error toast and leaves the form as it
     * was.
     */
    private void saveContacts(List<Map<String,Object>> contacts){
        String url = CommData.baseUrl + "information/save_emergency_contact";
        Map<String, Object> sendMap = new HashMap<String, Object>();
        sendMap.put("memberId", memberId);
        sendMap.put("token",token);
        sendMap.put("contacts", contacts);
        Gson gson = new Gson();
        String json = gson.toJson(sendMap);
        OKhttpHelper.postJson(NewEmergencyContactAcitivity.this, json, url, true, new OKhttpHelper.OnSendSuccessListener() {

            @Override
            public void onSuccess(String jsonData) {
                try {
                    SyncModel baseData = new Gson().fromJson(jsonData, new TypeToken<SyncModel>() {
                    }.getType());
                    if (baseData.isSuccess()) {
                        ShowToast.showSuccess(NewEmergencyContactAcitivity.this, R.string.success_upload);
                        finish();
                    } else {
                        // The only branch is default, so every failed status gets the generic
                        // error.
                        switch (baseData.getStatus()) {
                            default:
                                ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.err);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.err_onSendFail);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleText(R.string.verify_contact);
         // Both fall back to "" when the preference is missing.
         token = SharedPreferenceProvider.getString("user_token", "");
         memberId= SharedPreferenceProvider.getString("memberId", "");
        initViews();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_contact_new;
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns: names 1 and
     * 3, phones 1 and 3, neither phone equal to the user's own, the two phones differing, then
     * both relationships chosen. For example, names and phones filled with phone1 "0901" and
     * phone3 "0901" stops at the same-phone error.
     */
    @OnClick(R.id.bt_submit)
    public void onViewClicked() {
        CommUtil.closeKeyboard(NewEmergencyContactAcitivity.this);
        String contactName1 =""+name1Value.getText();
        String contactName2 =""+contactName2Value.getText();
        String contactName3 =""+name3Value.getText();
        String phone1 = ""+phone1Value.getText();
        String phone2 = ""+phone2Value.getText();
        String phone3 = ""+phone3Value.getText();
        // If no stored phone exists this is "", which can never match because both phones are
        // already checked as non-empty.
        String userPhone = SharedPreferenceProvider.getString("Phone", "");

        if(contactName1.equals("")){
            ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.contact_name_err);
            return;
        }

        if(contactName3.equals("")){
            ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.contact_name_err);
            return;
        }

        if(phone1.equals("")){
            ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.contact_phone_err);
            return;
        }

        if(phone3.equals("")){
            ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.contact_phone_err);
            return;
        }

        // Plain string equality with no normalisation, so "0901 234" and "0901234" count as
        // different numbers.
        if(userPhone.equals(phone1) ||userPhone.equals(phone3)){
            ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.contact_phone_err_self);
            return;
        }

        if(phone1.equals(phone3)){
            ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.contact_phone_err_same);
            return;
        }

        if(relationshipId1 == 0){
            ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.contact_relationship_err);
            return;
        }


        if(relationshipId3 == 0){
            ShowToast.showError(NewEmergencyContactAcitivity.this, R.string.contact_relationship_err);
            return;
        }

        // The tap is recorded with Tencent's StatService once validation passes, before the
        // request is sent, so it is logged even if the upload fails.
        StatService.trackCustomKVEvent(activity,"EmergencyContactActivity_click",null);

        // Each contact becomes a map of relationship_type, relationship_id, name and phone; the
        // first contact is sent with type 0 and the third with type 2.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> sendMap1 = new HashMap<>();
        sendMap1.put("relationship_type", 0);
        sendMap1.put("relationship_id", relationshipId1);
        sendMap1.put("name", contactName1);
        sendMap1.put("phone",phone1);
        list.add(sendMap1);

        Map<String, Object> sendMap3 = new HashMap<>();
        sendMap3.put("relationship_type", 2);
        sendMap3.put("relationship_id", relationshipId3);
        sendMap3.put("name", contactName3);
        sendMap3.put("phone",phone3);
        list.add(sendMap3);

        saveContacts(list);

    }
    /**
     * The request codes match those set by the three arrows, and only RESULT_OK results are
     * copied; the picker returns the values in the "phone" and "name" extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==1&&resultCode==Activity.RESULT_OK){
            // 取出所有的结果
            phone1Value.setText(data.getStringExtra("phone"));
            name1Value.setText(data.getStringExtra("name"));

        }

        // Request code 2 fills the second row's name and phone.
        if(requestCode==2&&resultCode==Activity.RESULT_OK){
            phone2Value.setText(data.getStringExtra("phone"));
            contactName2Value.setText(data.getStringExtra("name"));

        }

        if(requestCode==3&&resultCode==Activity.RESULT_OK){
            // 取出所有的结果
            phone3Value.setText(data.getStringExtra("phone"));
            name3Value.setText(data.getStringExtra("name"));

        }
    }
}
