/*
 * Shows the signed-in account's name and ID, the login platforms it can be bound to, and the
 * channel agreements, and lets the user bind a platform or log out. The base activity's hooks
 * initView, bindListener and initData set the screen up. initData builds the bind grid from the
 * channel's configured auth names, then fires three asynchronous requests whose callbacks fill the
 * header, the bound-state map and the agreement grid. Binding and logout each register a callback
 * with APIGameManager, keep the outside listener held by GPCallbackManager under a request code,
 * and forward the result to it. finish unregisters both callbacks and releases the authorize API.
 */
package com.dradatro.gameplus.sdk.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPAgreementData;
import com.dradatro.gameplus.api.bean.GPBindData;
import com.dradatro.gameplus.api.bean.GPChannelAgreementData;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.listener.BindStatusCallback;
import com.dradatro.gameplus.api.manager.GPCallbackManager;
import com.dradatro.gameplus.core.authorize.GPAuthorizeApi;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.common.GPDictionaryUtils;
import com.dradatro.gameplus.core.config.GPChannelConfig;
import com.dradatro.gameplus.core.dialog.GPBaseActivity;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.ui.TWebViewActivity;
import com.dradatro.gameplus.core.widget.CustomToast;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.adapter.GPBindAdapter;
import com.dradatro.gameplus.sdk.adapter.GPCenterAgreementAdapter;
import com.dradatro.gameplus.sdk.commom.CallbackRequestCode;
import com.dradatro.gameplus.sdk.interfaces.GPOnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GPAccountCenterActivity extends GPBaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivClose, ivIcon;
    private TextView tvUserName, tvUserId;
    private TextView gpTvBindHint, gpTvAgreementHint;
    private RecyclerView gpRvBind;
    private RecyclerView gpRvAgreement;
    private TextView btnLogout;
    private APIGameManager apiGameManager;
    private GPCenterAgreementAdapter gpAgreementAdapter;
    private GPBindAdapter gpBindAdapter;
    private GridLayoutManager bindGridLayoutManager;
    private GridLayoutManager agreementGridLayoutManager;

    /**
     * Last known screen orientation: landscape gives both grids two columns, and anything else
     * gives one.
     */
    private int orientation;

    /**
     * Maps a platform name to its bound flag and is rebuilt from each bound-list response; a name
     * with no entry reads as null and counts as unbound.
     */
    private final Map<String, Boolean> bindMap = new HashMap<>();
    /**
     * Replaced by the list from the agreement response; click positions in the agreement grid
     * index into it.
     */
    private List<GPAgreementData> agreementList = new ArrayList<>();
    private GPAuthorizeApi authorizeApi;

    /**
     * Outside bind listener taken from GPCallbackManager under BIND_REQUEST_CODE; the activity's
     * own bind callback forwards both success and failure to it.
     */
    private BindStatusCallback bindStatusCallback;
    /**
     * Outside logout listener taken under LOGOUT_REQUEST_CODE; because it sits in a field, it can
     * still be reached after finish has unregistered the activity's own logout callback.
     */
    private GPCallback<Boolean> logoutCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.gp_account_center_layout;
    }

    @Override
    protected void initView() {
        // Read once here to pick the span counts; onConfigurationChanged keeps it current after
        // that.
        orientation = getResources().getConfiguration().orientation;

        authorizeApi = GPAuthorizeApi.get(this);
        ivBack = findViewById(R.id.iv_back);
        ivClose = findViewById(R.id.iv_close);
        ivIcon = findViewById(R.id.iv_icon);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserId = findViewById(R.id.tv_user_id);
        gpTvBindHint = findViewById(R.id.gp_tv_bind_hint);
        gpRvBind = findViewById(R.id.gp_rv_bind);
        gpTvAgreementHint = findViewById(R.id.gp_tv_agreement_hint);
        gpRvAgreement = findViewById(R.id.gp_rv_agreement);
        btnLogout = findViewById(R.id.btn_logout);

        // Both lists sit on one screen and don't take part in nested scrolling themselves.
        gpRvBind.setNestedScrollingEnabled(false);
        gpRvAgreement.setNestedScrollingEnabled(false);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bindGridLayoutManager = new GridLayoutManager(this, 2);
            agreementGridLayoutManager = new GridLayoutManager(this, 2);
        } else {
            bindGridLayoutManager = new GridLayoutManager(this, 1);
            agreementGridLayoutManager = new GridLayoutManager(this, 1);
        }
        gpRvBind.setLayoutManager(bindGridLayoutManager);
        gpRvAgreement.setLayoutManager(agreementGridLayoutManager);
    }

    @Override
    protected void bindListener() {
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        apiGameManager = APIGameManager.getInstance();

        // Runs before the requests so that gpBindAdapter already exists when the bound-platform
        // response arrives and calls setBindData.
        bindPlatformData();

        requestAgreementData();
        requestUserInfo();
        requestUserBindInfo();
    }

    /**
     * Builds the bind grid from the channel's auth names with "GUEST" removed; working on a copy
     * keeps the remove from changing the list GPChannelConfig returns. For example, auth ["GUEST",
     * "FACEBOOK"] yields ["FACEBOOK"] and the hint and grid are shown, while auth ["GUEST"] or
     * null yields an empty list and both are hidden, though the adapter is still attached.
     */
    private void bindPlatformData() {
        List<String> localAuth;
        if (GPChannelConfig.getAuth() != null) {
            localAuth = new ArrayList<>(GPChannelConfig.getAuth());
        } else {
            localAuth = new ArrayList<>();
        }
        localAuth.remove("GUEST");
        if (localAuth.size() > 0) {
            gpTvBindHint.setVisibility(View.VISIBLE);
            gpRvBind.setVisibility(View.VISIBLE);
        } else {
            gpTvBindHint.setVisibility(View.GONE);
            gpRvBind.setVisibility(View.GONE);
        }
        gpBindAdapter = new GPBindAdapter(localAuth);
        gpRvBind.setAdapter(gpBindAdapter);
        gpBindAdapter.setOnItemClickListener(
                new GPOnItemClickListener() {
                    @Override
                    public void onItemClick(
                            RecyclerView.Adapter<?> adapter, View view, int position) {
                        String title = localAuth.get(position);
                        // A title counts as unbound when bindMap has no entry or a false one, and
                        // it is then bound only if PlatformType.isExist accepts it; valueOf needs
                        // the upper-cased title to match a constant name exactly. A bound title
                        // only shows the "already bound" toast with its localized name.
                        if (bindMap.get(title) == null || !bindMap.get(title)) {
                            if (PlatformType.isExist(title)) {
                                bind(PlatformType.valueOf(title.toUpperCase()));
                            }
                        } else {
                            // The string lookup for the title can throw; catching it skips the
                            // toast instead of failing the click.
                            try {
                                CustomToast.show(
                                        getApplicationContext(),
                                        getString(
                                                R.string.gp_str_bound,
                                                getString(GPDictionaryUtils.getStringId(title))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the header: an empty name shows blank, and an ID such as "123" shows as "ID:123". A
     * failure or a null result leaves the header as it was.
     */
    private void requestUserInfo() {
        apiGameManager.getUserInfo(
                new GPCallback<GPUserInfo>() {
                    @Override
                    public void onSuccess(GPUserInfo data) {
                        if (data != null) {
                            tvUserName.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
                            tvUserId.setText(
                                    TextUtils.isEmpty(data.getId()) ? "" : "ID:" + data.getId());
                        }
                    }

                    @Override
                    public void onFailed(ErrorResults error) {}
                });
    }

    /** Request the platforms bound to the user */
    private void requestUserBindInfo() {
        apiGameManager.getUserBindInfo(
                new GPCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> result) {
                        // Clearing first lets a platform missing from the new response drop back
                        // to unbound; each returned name maps to true.
                        bindMap.clear();
                        for (String bindName : result) {
                            bindMap.put(bindName, true);
                        }
                        if (gpBindAdapter != null) {
                            gpBindAdapter.setBindData(bindMap);
                        }
                    }

                    @Override
                    public void onFailed(ErrorResults error) {}
                });
    }

    /**
     * The adapter is attached before the request. The hint and grid are shown only when the
     * response carries a non-empty list, and are hidden for a null response or null or empty data;
     * a failure changes nothing.
     */
    private void requestAgreementData() {
        gpAgreementAdapter = new GPCenterAgreementAdapter();
        gpRvAgreement.setAdapter(gpAgreementAdapter);

        apiGameManager.getChannelAgreement(
                new GPCallback<GPChannelAgreementData>() {
                    @Override
                    public void onSuccess(GPChannelAgreementData data) {
                        if (data != null) {
                            agreementList = data.getData();
                            if (agreementList != null && !agreementList.isEmpty()) {
                                gpTvAgreementHint.setVisibility(View.VISIBLE);
                                gpRvAgreement.setVisibility(View.VISIBLE);
                                gpAgreementAdapter.setData(agreementList);
                            } else {
                                gpTvAgreementHint.setVisibility(View.GONE);
                                gpRvAgreement.setVisibility(View.GONE);
                            }
                        } else {
                            gpTvAgreementHint.setVisibility(View.GONE);
                            gpRvAgreement.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(ErrorResults error) {}
                });

        gpAgreementAdapter.setOnItemClickListener(
                new GPOnItemClickListener() {
                    @Override
                    public void onItemClick(
                            RecyclerView.Adapter<?> adapter, View view, int position) {
                        // Only http or https URLs open, in TWebViewActivity under the "url" extra;
                        // an empty URL or one with another scheme makes the click do nothing.
                        // overridePendingTransition(0, 0) turns off the transition animation.
                        String url = agreementList.get(position).getUrl();
                        if (TextUtils.isEmpty(url)
                                || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                            return;
                        }
                        Intent intent = new Intent(GPAccountCenterActivity.this, TWebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bindGridLayoutManager == null) {
                bindGridLayoutManager = new GridLayoutManager(this, 2);
            } else {
                bindGridLayoutManager.setSpanCount(2);
            }
            if (agreementGridLayoutManager == null) {
                agreementGridLayoutManager = new GridLayoutManager(this, 2);
            } else {
                agreementGridLayoutManager.setSpanCount(2);
            }
        } else {
            if (bindGridLayoutManager == null) {
                bindGridLayoutManager = new GridLayoutManager(this, 1);
            } else {
                bindGridLayoutManager.setSpanCount(1);
            }
            if (agreementGridLayoutManager == null) {
                agreementGridLayoutManager = new GridLayoutManager(this, 1);
            } else {
                agreementGridLayoutManager.setSpanCount(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back and close both just finish; logout starts requestLogout.
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.iv_close) {
            finish();
        } else if (id == R.id.btn_logout) {
            requestLogout();
        }
    }

    /**
     * Disables the logout button until a result arrives. The activity's logout callback is
     * registered before logout is called so that it catches the result. On success it finishes and
     * then hands the result to the outside listener; on failure it only re-enables the button.
     */
    private void requestLogout() {
        setAllBtnEnabled(false);
        logoutCallback = GPCallbackManager.getLogoutCallback(CallbackRequestCode.LOGOUT_REQUEST_CODE);
        apiGameManager.registerLogoutCallback(new GPCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                setAllBtnEnabled(true);
                finish();
                if (logoutCallback != null) {
                    logoutCallback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(ErrorResults error) {
                setAllBtnEnabled(true);
            }
        });
        apiGameManager.logout(this);
    }

    /**
     * Every platform other than FACEBOOK and LINE gets a loading indicator. The activity's own
     * bind callback is registered only when GPCallbackManager holds none under the BindStatus
     * request code, so an existing registration is reused; bindPlatform is called either way.
     */
    private void bind(PlatformType platform) {
        setAllBtnEnabled(false);

        if (PlatformType.FACEBOOK != platform && PlatformType.LINE != platform) {
            showLoading();
        }
        bindStatusCallback = GPCallbackManager.getBindStatusCallback(CallbackRequestCode.BIND_REQUEST_CODE);
        if (GPCallbackManager.getBindStatusCallback(GPCallbackManager.RequestCodeOffset.BindStatus.toRequestCode()) == null) {
            BindStatusCallback bindStatusCallback = new BindStatusCallback() {
                @Override
                public void onSuccess(PlatformType platform, GPBindData data) {
                    // After a successful bind, the header and bound map are requested again so the
                    // grid marks the new platform. A toast then names the platform type, and the
                    // outside bind listener is told.
                    setAllBtnEnabled(true);
                    requestUserInfo();
                    requestUserBindInfo();
                    try {
                        CustomToast.show(
                                getApplicationContext(),
                                getString(R.string.gp_str_bind_success, platform.getType()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (GPAccountCenterActivity.this.bindStatusCallback != null) {
                        GPAccountCenterActivity.this.bindStatusCallback.onSuccess(platform, data);
                    }
                }

                @Override
                public void onFailed(PlatformType platform, ErrorResults error) {
                    setAllBtnEnabled(true);
                    // For error codes 4006 and 4009 the error's own message is shown; a null error
                    // or any other code gets the generic bind-failed text. The outside listener is
                    // told in both cases.
                    if (error != null && (error.getCode() == 4006 || error.getCode() == 4009)) {
                        try {
                            CustomToast.show(getApplicationContext(), error.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            CustomToast.show(
                                    getApplicationContext(),
                                    getString(R.string.gp_str_bind_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (GPAccountCenterActivity.this.bindStatusCallback != null) {
                        GPAccountCenterActivity.this.bindStatusCallback.onFailed(platform, error);
                    }
                }
            };
            apiGameManager.registerBindStatusCallback(bindStatusCallback);
        }
        apiGameManager.bindPlatform(this, platform);
    }

    /**
     * Unregisters the logout and bind callbacks and releases the authorize API before closing; an
     * exception there is printed and the activity still finishes.
     */
    @Override
    public void finish() {
        try {
            if (authorizeApi != null) {
                authorizeApi.release();
            }
            apiGameManager.unregisterLogoutCallback();
            apiGameManager.unregisterBindStatusCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Only the logout button is toggled. Enabling also dismisses the loading indicator, so each
     * result the activity's bind and logout callbacks receive ends it.
     */
    private void setAllBtnEnabled(boolean enabled) {
        btnLogout.setEnabled(enabled);
        if (enabled) {
            dismissLoading();
        }
    }

    /**
     * Answers isBackFinish with true, where GPAgreementActivity answers false.
     */
    @Override
    protected boolean isBackFinish() {
        return true;
    }
}
