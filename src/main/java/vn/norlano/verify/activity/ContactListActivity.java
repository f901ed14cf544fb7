/*
 * Shows the device's contacts as an alphabetised, searchable list and returns the one the user
 * taps. loadContacts reads the contacts on an io thread. Back on the main thread, parseContacts
 * turns each contact into a SortModel with a one-letter section key, sorts the list with
 * pinyinComparator and installs a SortAdapter. Typing in searchEditText runs filterData, which
 * replaces filteredList and hands it to the adapter, and touching a letter on sideBar scrolls to
 * that section. A row click reads filteredList at the clicked position and returns that contact's
 * phone and name as the activity result, so the adapter must always be showing exactly
 * filteredList.
 */
package vn.norlano.verify.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.util.ContactUtilSdk;
import vn.norlano.util.PinyinComparator;
import vn.norlano.util.ShowToast;
import vn.norlano.util.SortModel;
import vn.norlano.verify.adapter.SortAdapter;
import vn.norlano.verify.model.ContactsInfoModel;
import vn.norlano.verify.util.PinYinKit;
import vn.norlano.verify.util.SearchEditText;
import vn.norlano.verify.util.SideBar;

public class ContactListActivity extends BaseCommonTopbarActivity {
    private ListView listView;
    private SortAdapter adapter;
    private SearchEditText searchEditText;
    private SideBar sideBar;
    /**
     * Shared ordering for the initial sort and for every filtered result.
     */
    public PinyinComparator pinyinComparator = new PinyinComparator();
    /**
     * Every loaded contact; it is null until loadContacts runs in onCreate, and parseContacts then
     * fills it.
     */
    private List<SortModel> sourceList;
    private ArrayList<ContactsInfoModel> contactsInfoList = new ArrayList<>();
    /**
     * The list currently shown, indexed by ListView row positions. It may be the same object as
     * sourceList, in which case sorting it also sorts the full list.
     */
    private List<SortModel> filteredList = new ArrayList<SortModel>();
    /**
     * Holds the contact-loading subscription so onDestroy can cancel it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs on every keystroke. An empty query shows the whole sourceList. Otherwise a contact
     * matches when its name contains the query as typed, or when its pinyin starts with the query
     * or its upper-case form; for example, the query ng matches pinyin starting with ng or NG. It
     * expects adapter to exist, which holds only after parseContacts has run.
     */
    private void filterData(String filterStr) throws Exception {
        filteredList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filteredList = sourceList;
        } else {
            filteredList.clear();
            for (SortModel sortModel : sourceList) {
                String name = sortModel.getName();
                if (name.contains(filterStr) || PinYinKit.getPinyin(name).startsWith(filterStr.toString())
                        || PinYinKit.getPinyin(name).startsWith(filterStr.toUpperCase().toString())) {
                    filteredList.add(sortModel);
                }
            }
        }
        // Re-sorting keeps the filtered rows in the same order as the full list.
        Collections.sort(filteredList, pinyinComparator);
        adapter.setSortList(filteredList);
    }

    /**
     * initViews must run before the listeners below, because each setter dereferences a field it
     * fills. loadContacts runs last, so every handler is in place when results arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleText(R.string.contact_phone_find_title);
        initViews();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String section) {
                // A result of -1 means no row exists for that letter (or no contacts are loaded
                // yet), and the list stays where it is.
                int position = adapter == null ? -1 : adapter.getPositionForSection(section.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // A fully transparent colour (ARGB 0) replaces the default row selector, so pressed rows
        // show no highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The launching intent is reused as the result, so its original extras travel back
                // along with phone and name.
                Intent intent = getIntent();
                intent.putExtra("phone", filteredList.get(position).getPhone());
                intent.putExtra("name", filteredList.get(position).getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // filterData can throw from PinYinKit.getPinyin; a failing query is logged,
                    // and the list keeps its previous contents.
                    filterData(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadContacts();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending load, so parseContacts never touches the views of a
        // destroyed activity.
        disposables.dispose();
    }

    public void loadContacts() {
        // Reset before subscribing, so parseContacts always appends into an empty list.
        sourceList = new ArrayList<>();
        disposables
                .add(Observable.create(new ObservableOnSubscribe<JSONArray>() {
                    @Override
                    public void subscribe(ObservableEmitter<JSONArray> emitter) {
                        // Runs on an io thread. A null result becomes an error that the second
                        // Consumer reports on the main thread.
                        JSONArray phoneContacts = ContactUtilSdk.getContacts(ContactListActivity.this);
                        if (null == phoneContacts) {
                            emitter.onError(new Throwable(getString(R.string.err)));
                        } else {
                            emitter.onNext(phoneContacts);
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JSONArray>() {
                            @Override
                            public void accept(JSONArray jsonArray) throws Exception {
                                parseContacts(jsonArray);
                            }

                            // Runs on the main thread, which it needs because it replaces the
                            // adapter and touches the list views.
                            public void parseContacts(JSONArray phoneContacts) throws Exception {
                                Log.i("test", "contacts: " + phoneContacts.length());
                                for (int i = 0; i < phoneContacts.length(); i++) {
                                    JSONObject phoneContact = phoneContacts.getJSONObject(i);
                                    SortModel sortModel = new SortModel();
                                    // Line breaks are removed from the number and turned into
                                    // spaces in the name.
                                    sortModel.setPhone(("" + phoneContact.opt("mobile")).replaceAll("\n", ""));
                                    String name = ("" + phoneContact.opt("name")).replaceAll("\n", " ");
                                    sortModel.setName(name);
                                    String firstLetter = "";
                                    try {
                                        // For example, a name whose pinyin starts with m gets
                                        // section M. If getPinyin or substring throws, as for an
                                        // empty name, firstLetter stays empty and the contact
                                        // falls into #. Anything starting outside A to Z, such as
                                        // a digit, also falls into #.
                                        firstLetter = PinYinKit.getPinyin(name).substring(0, 1).toUpperCase();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (firstLetter.matches("[A-Z]")) {
                                        sortModel.setSortLetters(firstLetter.toUpperCase());
                                    } else {
                                        sortModel.setSortLetters("#");
                                    }
                                    sourceList.add(sortModel);
                                    // filteredList and sourceList become one object, so a click
                                    // before any filtering indexes the sorted full list.
                                    filteredList = sourceList;
                                }
                                Collections.sort(sourceList, pinyinComparator);
                                // A new adapter is built for each successful load, and only from
                                // then on can sideBar lookups find a position.
                                adapter = new SortAdapter(ContactListActivity.this, sourceList);
                                listView.setAdapter(adapter);
                                // Text typed while the contacts were loading filters them now.
                                filterData(searchEditText.getText().toString());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showError(throwable);
                            }

                            // Any failure, including a null contact list, shows the same generic
                            // error toast and leaves the list empty.
                            public void showError(Throwable e) {
                                ShowToast.show(activity, R.string.err);
                            }
                        }));
    }

    public void initViews() {
        sideBar = findViewById(R.id.sild_bar);
        listView = findViewById(R.id.list_view_user_list);
        searchEditText = findViewById(R.id.txt_filter_edit);
    }

    /**
     * The layout must contain the three ids looked up in initViews.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactlist;
    }

}
