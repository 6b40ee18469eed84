/*
 * Shows a screen for picking a previously stored account and logging in with that account's saved
 * auto-login token. The activity implements the login view callbacks, and all data work goes
 * through the presenter. At start the presenter returns the last user, which pre-fills the field.
 * The arrow button asks for the stored users, and the callback opens them in a drop-down list. Row
 * clicks set mCurrSelUser, which the login button reads; the row delete icon asks the presenter to
 * remove that user and then refreshes the list from its callback.
 */
package com.telralia.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telralia.library.common.SdkContext;
import com.telralia.library.contract.LoginContract;
import com.telralia.library.contract.impl.LoginPresenter;
import com.telralia.library.util.LogUtil;
import com.telralia.library.util.ResourcesUtil;
import com.telralia.library.util.StringUtils;
import com.telralia.library.vo.UserBean;

import java.util.List;

public class SelLoginActivity extends BaseActivity implements LoginContract.View {
    private static final String TAG = SelLoginActivity.class.getSimpleName();
    /**
     * Created on the first onFindLocalUsers callback; onDeleteLocalUserSucc relies on it already
     * existing, which holds because deletion is only reachable from a row of this list.
     */
    private AccountListAdapter mAccountListAdapter;
    private Button mLoginBtn;
    private ImageView mBackImg, mServiceImg;
    private EditText mAccountEdt;
    private ListView mAccountListView;
    private ImageButton mArrowIBtn;
    private PopupWindow mDropdownWindow;
    private ResourcesUtil mResUtil;
    private LoginPresenter mLoginPresenter;
    private boolean mIsAliSupportOneKey;
    /**
     * Account the login button acts on; written by onGetLastLoginUser, by row clicks and cleared
     * by deleting the shown account, so null means nothing is selected.
     */
    private UserBean mCurrSelUser;
    private TextView mOtherAccTxt;

    public static void start(Context context) {
        Intent intent = new Intent(context, SelLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews runs, since every findViewById there resolves
        // ids inside it.
        setContentView(ResourcesUtil.get(this).getLayout("dgss_select_login"));
        mResUtil = ResourcesUtil.get(this);

        // The presenter is created before listeners and views are used. The last-user query runs
        // after setupViews because its callback writes into mAccountEdt.
        mLoginPresenter = new LoginPresenter(this, this);
        setupViews();
        setListeners();
        mLoginPresenter.getLastLoginUser();
    }

    private void setupViews() {
        mBackImg = findViewById(mResUtil.getId("dgss_img_back"));
        mServiceImg = findViewById(mResUtil.getId("dgss_img_service"));
        mAccountEdt = findViewById(mResUtil.getId("dgss_edt_sel_acc"));
        mArrowIBtn = findViewById(mResUtil.getId("dgss_ibtn_arrow"));
        mLoginBtn = findViewById(mResUtil.getId("dgss_btn_acc_login"));
        mOtherAccTxt = findViewById(mResUtil.getId("dgss_txt_other_acc"));
        findViewById(mResUtil.getId("dgss_img_service"));

        View contentView = LayoutInflater.from(this).inflate(layout("dgss_list_account"), null, false);
        mAccountListView = contentView.findViewById(id("dgss_listview_account"));

        // The popup starts with zero width and height; onFindLocalUsers sets its real size each
        // time it is shown. Passing true makes it focusable, so it takes key and touch input while
        // open.
        mDropdownWindow = new PopupWindow(mAccountListView, 0, 0, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            mDropdownWindow.setOutsideTouchable(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT)
            mDropdownWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        mDropdownWindow.setAnimationStyle(style("dgss_style_window_dropdown"));
    }

    private void setListeners() {
        EventListener eventListener = new EventListener();
        mBackImg.setOnClickListener(eventListener);
        mArrowIBtn.setOnClickListener(eventListener);
        mLoginBtn.setOnClickListener(eventListener);
        mOtherAccTxt.setOnClickListener(eventListener);
        mServiceImg.setOnClickListener(eventListener);
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        LogUtil.Info.i(TAG, "onLoginSuccess!" + user);
        SdkContext.showWelcomeBanner(SdkContext.gameActivity, user);
        finish();
    }

    @Override
    public void onFindLocalUsers(List<UserBean> list) {
        mAccountListAdapter = new AccountListAdapter(this, list);
        mAccountListView.setAdapter(mAccountListAdapter);
        if (mDropdownWindow != null) {
            mDropdownWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The list spans the edit field plus the arrow button, e.g. a 600 px field and an 80
            // px button give a 680 px wide popup.
            mDropdownWindow.setWidth(mAccountEdt.getWidth() + mArrowIBtn.getWidth());
            // The four-argument showAsDropDown with a gravity needs API 19; below that the adapter
            // is still set but the popup is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                mDropdownWindow.showAsDropDown(mAccountEdt, 0, 0, 0);
        }
    }

    @Override
    public void onDeleteLocalUserSucc(List<UserBean> list) {
        mAccountListAdapter.refresh(list);
    }

    @Override
    public void onGetLastLoginUser(UserBean user) {
        // Assigned even when user is null, so a missing last user leaves no selection; the field
        // text is only changed for a non-null user.
        mCurrSelUser = user;
        if (user != null) {
            mAccountEdt.setText(user.getUname());
        }
    }

    @Override
    public void onBackPressed() {
        // Back leads to the phone login screen and closes this one, the same as the back icon and
        // the other-account text.
        super.onBackPressed();
        MobileLoginActivity.start(this);
        finish();
    }

    private class EventListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            // Dispatch compares the clicked view's id against each stored view's id; ids that
            // match none do nothing.
            if (i == mLoginBtn.getId()) {
                if (mCurrSelUser != null) {
                    // Sends the stored user name and auto-login token; on success the presenter
                    // calls onLoginSuccess, which shows the banner and finishes.
                    mLoginPresenter.doTokenLogin(mCurrSelUser.getUname(), mCurrSelUser.getAutoLoginToken());
                } else {
                    // With no selection, only a short toast asking the user to choose an account
                    // is shown.
                    Toast.makeText(SelLoginActivity.this, "请选择需要登录的账号。", Toast.LENGTH_SHORT).show();
                }
            } else if (i == mBackImg.getId() || i == mOtherAccTxt.getId()) {
                MobileLoginActivity.start(SelLoginActivity.this);
                finish();
            } else if (i == mArrowIBtn.getId()) {
                mLoginPresenter.findLocalUsers();
            } else if (i == mServiceImg.getId()) {
                // The customer-service dialog opens only when the init result carries a non-empty
                // URL; otherwise the tap has no effect.
                if (!StringUtils.isEmpty(SdkContext.initResult.getCustomerServiceUrl())) {
                    DgssWebViewDialog wvdialog = new DgssWebViewDialog(SelLoginActivity.this, SdkContext.initResult.getCustomerServiceUrl(), true, ResourcesUtil.get(SelLoginActivity.this).getStyle("dgss_style_float_webview"));
                    wvdialog.setCancelable(true);
                    wvdialog.show();
                }
            }
        }
    }

    /**
     * Backs the drop-down list with the user list the presenter returned; getItemId is just the
     * position.
     */
    public class AccountListAdapter extends BaseAdapter {
        private List<UserBean> mUserList;
        private Context mContext;

        public AccountListAdapter(Context context, List<UserBean> list) {
            mUserList = list;
            mContext = context;
        }

        public void refresh(List<UserBean> list) {
            mUserList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mUserList.size();
        }

        @Override
        public Object getItem(int i) {
            return mUserList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on each call and the recycled view is ignored. Each listener
            // captures the position and reads mUserList only when clicked.
            View viewContent = View.inflate(mContext, layout("dgss_list_item_account"), null);
            TextView phoneNoTxt = viewContent.findViewById(id("dgss_list_item_acc_txt"));
            ImageView delImg = viewContent.findViewById(id("dgss_list_item_del_acc_img"));
            phoneNoTxt.setText(mUserList.get(i).getUname());
            viewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAccountEdt.setText(mUserList.get(i).getUname());
                    mDropdownWindow.dismiss();
                    mCurrSelUser = mUserList.get(i);
                }
            });
            delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field and selection are cleared only when the deleted entry's name is
                    // the one currently shown, so deleting another account keeps the current
                    // choice.
                    if (mAccountEdt.getText().toString().equals(mUserList.get(i).getUname())) {
                        mAccountEdt.setText("");
                        mCurrSelUser = null;
                    }
                    // The popup closes before the delete request, so the refreshed list is seen
                    // only when the arrow is tapped again.
                    mDropdownWindow.dismiss();
                    mLoginPresenter.deleteLocalUser(mUserList.get(i));
                }
            });

            return viewContent;
        }
    }


}
