/*
 * Builds the account tab: onCreateView binds the views, saves this tab as the one to restore and
 * fills a four-entry menu; onResume then switches between the logged-in block showing the saved
 * phone and the login prompt. Login state is read fresh each time from whether the saved
 * "user_token" is non-empty, so a token blanked elsewhere shows the prompt on the next resume.
 * Menu taps go through openEntry, which sends guests to login for every entry except the FAQ.
 */
package vn.norlano.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import vn.norlano.R;
import vn.norlano.base.BaseMainFragment;
import vn.norlano.borrow.BankCardListActivity;
import vn.norlano.login.LoginActivity;
import vn.norlano.login.activity.ResturesActivity;
import vn.norlano.mine.activity.MyMessageActivity;
import vn.norlano.mine.activity.QuestionNewActivity;
import vn.norlano.util.SharedPreferenceProvider;

/**
 * Mine tab: the saved phone (or a login prompt) and the menu of messages, FAQ, bank card and
 * gesture password.
 */
public class MineFragment extends BaseMainFragment {

    /**
     * Row order here fixes the positions openEntry switches on; reordering titles without changing
     * its cases opens the wrong screen.
     */
    private static final int[] MENU_TITLES = {R.string.mine_mymessage, R.string.mine_qa,
            R.string.my_bank_card, R.string.mine_gesture_password};

    /**
     * onCreateView uses recycler right after ButterKnife.bind, so binding must happen before any
     * of these views is touched.
     */
    RecyclerView recycler;
    TextView tvPhone;
    LinearLayout llNologin;
    LinearLayout llLogin;
    /**
     * Kept so onDestroyView can release the views bound to this fragment.
     */
    Unbinder unbinder;

    public static MineFragment newInstance(String title) {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // MainActivity reselects the saved tab in onResume, so coming back from a menu screen
        // stays on this tab.
        SharedPreferenceProvider.put("TAB", 2);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(new MenuAdapter());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoggedIn()) {
            llLogin.setVisibility(View.VISIBLE);
            llNologin.setVisibility(View.GONE);
            tvPhone.setText(SharedPreferenceProvider.getString("Phone", ""));
        } else {
            llLogin.setVisibility(View.GONE);
            llNologin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Sends to the login screen without checking login state.
     */
    public void onViewClicked() {
        LoginActivity.launch(getActivity());
    }

    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(SharedPreferenceProvider.getString("user_token", ""));
    }

    /**
     * Positions follow MENU_TITLES. The FAQ (1) is open to everyone; the other entries need a
     * login.
     */
    private void openEntry(int position) {
        // position is -1 (RecyclerView.NO_POSITION) when the tapped row is no longer in the
        // layout, and getActivity is null once the fragment is detached; both cases do nothing.
        if (getActivity() == null || position < 0) {
            return;
        }
        // Example: a guest tapping the bank card row (2) goes to login, while a guest tapping the
        // FAQ row (1) reaches the switch.
        if (position != 1 && !isLoggedIn()) {
            LoginActivity.launch(getActivity());
            return;
        }
        switch (position) {
            case 0:
                MyMessageActivity.start(getActivity());
                break;
            case 1:
                startActivity(new Intent(getActivity(), QuestionNewActivity.class));
                break;
            case 2:
                BankCardListActivity.launch(getActivity());
                break;
            case 3:
                // The gesture password screen receives the saved phone, or "" if none is saved.
                ResturesActivity.start(getActivity(), SharedPreferenceProvider.getString("Phone", ""));
                break;
        }
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            ((TextView) holder.itemView).setText(MENU_TITLES[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct if rows shift.
                    openEntry(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return MENU_TITLES.length;
        }

        class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
