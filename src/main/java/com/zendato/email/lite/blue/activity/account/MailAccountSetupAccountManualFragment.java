/*
 * Builds the manual account-setup screen that shows an account's incoming (POP3 or IMAP) and
 * outgoing (SMTP) server settings in editable form. newInstance packs the account and setup mode
 * into the fragment's arguments, and onCreateView reads them back. It then inflates and wires
 * every view and parses the account's store URI and sender URI to fill the fields, using
 * updateOutgoingFields for the outgoing half. Security choices are plain indexes into parallel
 * scheme and port tables, shared through securityIndices, and the static helpers read and write
 * that state and build the option lists for the selection dialogs. validateFields keeps the right
 * title button enabled only while every required field holds text.
 */
package com.zendato.email.lite.blue.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.layout.BundleSetupAccountManual;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.AccountProvider;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.LabeledItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MailAccountSetupAccountManualFragment extends MailFragment {

    /**
     * Index i of each scheme table lines up with index i of its port table, with getSecurityLabel
     * case i and with the value i in getSecurityItems: 0 none, 1 SSL, 2 SSL trusting all
     * certificates, 3 TLS, 4 TLS trusting all certificates. All five entries per protocol must
     * stay in this order, or a parsed scheme will pick the wrong label and default port.
     */
    static final int[] pop3Ports = {110, 995, 995, 110, 110};
    /**
     * Matched by exact string equality against URI.getScheme(), so a scheme not listed here leaves
     * the security index at its previous value.
     */
    static final String[] pop3Schemes = {"pop3", "pop3+ssl+", "pop3+ssl+trustallcerts",
            "pop3+tls+", "pop3+tls+trustallcerts"};

    /**
     * Default IMAP ports, used only when the store URI carries no explicit port; for example,
     * scheme "imap+ssl+" is index 1, so the port field gets 993.
     */
    static final int[] imapPorts = {143, 993, 993, 143, 143};
    static final String[] imapSchemes = {"imap", "imap+ssl+", "imap+ssl+trustallcerts",
            "imap+tls+", "imap+tls+trustallcerts"};

    /**
     * Default SMTP ports, chosen by securityIndices[1] when the sender URI has no port.
     */
    static final int[] smtpPorts = {587, 465, 465, 587, 587};
    static final String[] smtpSchemes = {"smtp", "smtp+ssl+", "smtp+ssl+trustallcerts",
            "smtp+tls+", "smtp+tls+trustallcerts"};

    //页面标题栏
    private TextView titleNameView = null;//标题文本
    private TextView titleLeftButton = null;//标题左侧按钮
    /**
     * Package-visible so the static helpers can enable or disable it; it starts disabled unless
     * finished is already true.
     */
    TextView titleRightButton = null;//标题右侧按钮
    ScrollView scrollBar = null;//滚动条
    //页面控件
    TextView userAddressLabel = null;
    private TextView outgoingAuthLabel = null;
    EditText userNameEdit = null;
    EditText userAddressEdit = null;
    EditText userLabelEdit = null;
    EditText incomingUsernameEdit = null;
    EditText incomingPasswordEdit = null;
    EditText incomingServerEdit = null;
    EditText incomingPortEdit = null;
    Button incomingSecureButton = null;
    private LinearLayout imapPathLayout = null;
    EditText imapPathEdit = null;
    EditText outgoingUsernameEdit = null;
    EditText outgoingPasswordEdit = null;
    EditText outgoingServerEdit = null;
    EditText outgoingPortEdit = null;
    Button outgoingAuthButton = null;
    Button outgoingSecureButton = null;

    /**
     * Created once per fragment instance.
     */
    AccountProvider providerHelper = new AccountProvider();
    /**
     * Stays null until onCreate has run, so it is not usable from the factory methods.
     */
    com.zendato.email.lite.blue.controller.MailingController controller = null;//邮件控制器
    EmailDataSet providerRegistry = EmailDataSet.getInstance();
    Activity activity = null;
    EmailContent.Account account = null;
    /**
     * Read from the arguments in onCreateView; the value 1 shows the outgoing authentication
     * controls and reads an auth type from the sender URI, and any other value hides them and
     * keeps AUTOMATIC.
     */
    int setupMode = 0;
    int protocolType = 0;//协议 0表示是pop3协议, 1表示是imap协议
    /**
     * Copied from the parcelled arguments; in setup modes other than 1 it decides whether only the
     * outgoing username is prefilled.
     */
    private boolean isNew = false;
    /**
     * Both entries start at 0, which is also the fallback used when no scheme in the tables
     * matches.
     */
    int[] securityIndices = new int[2];//安全类型索引: [0]收件, [1]发件
    /**
     * Holds the raw auth keyword (AUTOMATIC, PLAIN, LOGIN or CRAM-MD5), not the localized label.
     */
    String outgoingAuthType = "AUTOMATIC";

    AccountSetupCallback listener = null;

    /**单击监听器*/
    private View.OnClickListener titleClickListener = new ManualSetupClickListener(this);

    private TextWatcher inputWatcher = new ManualTextWatcher(this);

    private View.OnClickListener securityClickListener = new SecureButtonClickListener(this);

    BoxDialog securityDialog = null;

    /**
     * Same as newInstance with setup mode 0, except that the left title button shows the caller's
     * text instead of the default previous-action string.
     */
    public static MailAccountSetupAccountManualFragment newInstanceWithPrevious(Context activity, String prevText,
                                                                          EmailContent.Account account) {
        MailAccountSetupAccountManualFragment ret = MailAccountSetupAccountManualFragment.newInstance(activity,
                account, 0);
        ret.subtitleText = prevText;
        return ret;
    }

    /**
     * Sets the title state before the fragment is attached and stores the account with the mode in
     * the arguments bundle, so onCreateView can rebuild them from there; the account must be
     * non-null because its displayName is read here.
     */
    public static MailAccountSetupAccountManualFragment newInstance(Context activity,
                                                              EmailContent.Account account, int setupMode) {
        Resources res = activity.getResources();
        MailAccountSetupAccountManualFragment ret = new MailAccountSetupAccountManualFragment();

        ret.titleText = account.displayName;
        ret.subtitleText = res.getString(R.string.previous_action);
        ret.backText = res.getString(R.string.next_action);
        ret.inSetup = true;
        ret.loading = true;
        ret.dirty = true;
        ret.finished = false;
        //设置参数
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putParcelable("BUNDLE.SETUP_ACCOUNT_MANUAL", new BundleSetupAccountManual(account, setupMode));
        ret.setArguments(args);
        return ret;
    }
    /**
     * 获取安全类型文本
     */
    private String getSecurityLabel(int securityType) {
        String result = null;
        switch (securityType) {
            case 0:
                result = getString(R.string.account_setup_incoming_security_none_label);
                break;
            case 1:
                result = getString(R.string.account_setup_incoming_security_ssl_label);
                break;
            case 2:
                result = getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label);
                break;
            case 3:
                result = getString(R.string.account_setup_incoming_security_tls_label);
                break;
            case 4:
                result = getString(R.string.account_setup_incoming_security_tls_trust_certificates_label);
                break;
        }
        return result;
    }

    /** 将认证方式转换为显示文本 */
    static String getAuthLabel(MailAccountSetupAccountManualFragment fragment, String authType) {
        return authType.equals("AUTOMATIC")
                ? fragment.getString(R.string.account_setup_outgoing_authentication_automatic)
                : authType;
    }

    /**
     * The static accessors take the fragment explicitly rather than using this, so code holding
     * only a fragment reference can read or change the selected security index.
     */
    static int getIncomingSecurityIndex(MailAccountSetupAccountManualFragment fragment) {
        return fragment.securityIndices[0];
    }

    /**
     * Stores only the index; button text and the port field are not updated here.
     */
    static void setIncomingSecurityIndex(MailAccountSetupAccountManualFragment fragment, int index) {
        fragment.securityIndices[0] = index;
    }

    static int getOutgoingSecurityIndex(MailAccountSetupAccountManualFragment fragment) {
        return fragment.securityIndices[1];
    }

    static void setOutgoingSecurityIndex(MailAccountSetupAccountManualFragment fragment, int index) {
        fragment.securityIndices[1] = index;
    }

    /**
     * Replaces any earlier callback; the fragment keeps just one.
     */
    public final void setListener(AccountSetupCallback callback) {
        listener = callback;
    }
    @Override
    public final int getLayoutId() {
        return 8;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the host activity once so it can also be used after views are created.
        activity = getActivity();
        controller = ControllerProvider.getController(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assumes the arguments were set by newInstance; a fragment built any other way has no
        // parcel under this key.
        BundleSetupAccountManual setupManual = getArguments()
                .getParcelable("BUNDLE.SETUP_ACCOUNT_MANUAL");
        account = setupManual.account;
        isNew = setupManual.isNew;
        setupMode = setupManual.setupMode;

        View root = inflater.inflate(R.layout.mail_account_setup_account_manual_fragment, container,
                false);
        titleNameView = (TextView) ViewLookup.findView(root, R.id.text_title_name);
        titleLeftButton = (TextView) ViewLookup.findView(root, R.id.btn_title_left);
        titleRightButton = (TextView) ViewLookup.findView(root, R.id.btn_title_right);
        // Both the buttons and their surrounding title areas share one listener, so a tap anywhere
        // in either area takes the same path.
        titleLeftButton.setOnClickListener(titleClickListener);
        titleRightButton.setOnClickListener(titleClickListener);

        View titleLeft = ViewLookup.findView(root, R.id.title_view_left);
        View titleRight = ViewLookup.findView(root, R.id.title_view_right);
        titleLeft.setOnClickListener(titleClickListener);
        titleRight.setOnClickListener(titleClickListener);

        titleNameView.setText(titleText);
        titleLeftButton.setVisibility(View.VISIBLE);
        titleLeftButton.setText(subtitleText);
        titleLeftButton.setEnabled(true);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setText(backText);
        // The next button starts enabled only if the fragment is already marked finished, which
        // newInstance sets to false.
        titleRightButton.setEnabled(finished);

        scrollBar = (ScrollView) ViewLookup.findView(root, R.id.scroll_bar);
        //按顺序查找视图id文本
        userAddressLabel = (TextView) ViewLookup.findView(root, R.id.text_user_address);
        outgoingAuthLabel = (TextView) ViewLookup.findView(root,
                R.id.text_outgoing_auth);
        outgoingAuthLabel
                .setText(R.string.account_setup_outgoing_authentication_label);

        TextView userNameLabel = (TextView) ViewLookup.findView(root,
                R.id.text_user_name);
        TextView userAddressLabel = (TextView) ViewLookup.findView(root,
                R.id.text_user_address);
        TextView userLabelLabel = (TextView) ViewLookup.findView(root,
                R.id.text_user_label);
        userNameLabel.setText(R.string.account_settings_name_label);
        userAddressLabel.setText(R.string.account_setup_basics_email);
        userLabelLabel.setText(R.string.account_setup_names_account_name_label);
        //为控件填充内容
        userNameEdit = (EditText) ViewLookup.findView(root, R.id.edit_user_name);
        userAddressEdit = (EditText) ViewLookup.findView(root,
                R.id.edit_user_address);
        userLabelEdit = (EditText) ViewLookup.findView(root, R.id.edit_user_label);

        userNameEdit.setHint(R.string.account_setup_incoming_username_label);
        userAddressEdit.setHint(R.string.account_setup_basics_email_hint);
        userLabelEdit
                .setHint(R.string.account_setup_names_account_name_label_hint);

        // Fills the identity fields before the text watcher is attached further down.
        userNameEdit.setText(account.senderName);
        userAddressEdit.setText(account.emailAddress);
        userLabelEdit.setText(account.displayName);
        //为账户信息文本控件查找文本
        TextView incomingTitleText = (TextView) ViewLookup.findView(root,
                R.id.text_incoming_title);
        TextView incomingUsernameLabel = (TextView) ViewLookup.findView(root,
                R.id.text_incoming_username);
        TextView incomingPasswordLabel = (TextView) ViewLookup.findView(root,
                R.id.text_incoming_password);
        TextView incomingServerLabel = (TextView) ViewLookup.findView(root,
                R.id.text_incoming_server);
        TextView imapPathLabel = (TextView) ViewLookup.findView(root,
                R.id.text_imap_path_lable);
        TextView incomingPortLabel = (TextView) ViewLookup.findView(root,
                R.id.text_incoming_port);
        //为账户文本设置文本
        incomingTitleText.setText(R.string.account_setup_incoming_title);
        incomingUsernameLabel
                .setText(R.string.account_setup_incoming_username_label);
        incomingPasswordLabel
                .setText(R.string.account_setup_incoming_password_label);
        incomingServerLabel.setText(R.string.account_setup_names_server_label);
        imapPathLabel.setText(R.string.account_setup_incoming_imap_path_prefix_label);
        incomingPortLabel.setText(R.string.account_setup_incoming_port_label);
        //为账户信息控件查找控件
        incomingUsernameEdit = (EditText) ViewLookup.findView(root,
                R.id.edit_incoming_username);
        incomingPasswordEdit = (EditText) ViewLookup.findView(root,
                R.id.edit_incoming_password);
        incomingServerEdit = (EditText) ViewLookup.findView(root,
                R.id.edit_incoming_server);
        incomingPortEdit = (EditText) ViewLookup.findView(root,
                R.id.edit_incoming_port);
        incomingSecureButton = (Button) ViewLookup.findView(root,
                R.id.btn_incoming_secure);

        incomingUsernameEdit
                .setHint(R.string.account_setup_incoming_username_label);
        incomingPasswordEdit
                .setHint(R.string.account_setup_incoming_password_label);
        incomingServerEdit
                .setHint(R.string.account_setup_incoming_imap_server_label);
        incomingPortEdit.setHint(R.string.account_setup_incoming_port_label);
        //设置文本点击监听器
        incomingSecureButton.setOnClickListener(securityClickListener);
        imapPathLayout = (LinearLayout) ViewLookup.findView(root,
                R.id.layout_imap_path_lable);
        imapPathEdit = (EditText) ViewLookup.findView(root, R.id.edit_imap_path);
        imapPathEdit.setHint(R.string.account_setup_incoming_imap_path_prefix_hint);

        //为SMTP赋值
        TextView outgoingTitleText = (TextView) ViewLookup.findView(root,
                R.id.text_outgoing_title);
        TextView outgoingUsernameLabel = (TextView) ViewLookup.findView(root,
                R.id.text_outgoing_username);
        TextView outgoingPasswordLabel = (TextView) ViewLookup.findView(root,
                R.id.text_outgoing_password);
        TextView outgoingServerLabel = (TextView) ViewLookup.findView(root,
                R.id.text_outgoing_server);
        TextView outgoingPortLabel = (TextView) ViewLookup.findView(root,
                R.id.text_outgoing_port);

        outgoingTitleText.setText(R.string.account_setup_outgoing_title);
        outgoingUsernameLabel
                .setText(R.string.account_setup_outgoing_username_label);
        outgoingPasswordLabel
                .setText(R.string.account_setup_outgoing_password_label);
        outgoingServerLabel.setText(R.string.account_setup_names_server_label);
        outgoingPortLabel.setText(R.string.account_setup_outgoing_port_label);

        outgoingUsernameEdit = (EditText) ViewLookup.findView(root,
                R.id.edit_outgoing_username);
        outgoingPasswordEdit = (EditText) ViewLookup.findView(root,
                R.id.edit_outgoing_password);
        outgoingServerEdit = (EditText) ViewLookup.findView(root,
                R.id.edit_outgoing_server);
        outgoingPortEdit = (EditText) ViewLookup.findView(root,
                R.id.edit_outgoing_port);
        outgoingAuthButton = (Button) ViewLookup.findView(root,
                R.id.btn_outgoing_auth);
        outgoingSecureButton = (Button) ViewLookup.findView(root,
                R.id.btn_outgoing_secure);

        outgoingUsernameEdit
                .setHint(R.string.account_setup_outgoing_username_label);
        outgoingPasswordEdit
                .setHint(R.string.account_setup_outgoing_password_label);
        outgoingServerEdit
                .setHint(R.string.account_setup_outgoing_smtp_server_label);
        outgoingPortEdit.setHint(R.string.account_setup_outgoing_port_label);

        outgoingAuthButton.setOnClickListener(securityClickListener);
        outgoingSecureButton.setOnClickListener(securityClickListener);
        //添加文本改变监听器
        userNameEdit.addTextChangedListener(inputWatcher);
        userAddressEdit.addTextChangedListener(inputWatcher);
        userLabelEdit.addTextChangedListener(inputWatcher);
        incomingUsernameEdit.addTextChangedListener(inputWatcher);
        incomingPasswordEdit.addTextChangedListener(inputWatcher);
        incomingServerEdit.addTextChangedListener(inputWatcher);
        incomingPortEdit.addTextChangedListener(inputWatcher);
        outgoingUsernameEdit.addTextChangedListener(inputWatcher);
        outgoingPasswordEdit.addTextChangedListener(inputWatcher);
        outgoingServerEdit.addTextChangedListener(inputWatcher);
        outgoingPortEdit.addTextChangedListener(inputWatcher);
        // Any URISyntaxException in either the store or the sender URI ends the prefill at that
        // point, leaving later fields empty, and the exception is logged only when file logging is
        // enabled.
        try {
            //为控件初始设置
            URI uri = new URI(account.getStoreUri());
            //设置input用户账户
            if(uri.getUserInfo() != null) {
                // User info is expected as user:password; for example, "bob:c2VjcmV0" sets the
                // username to bob and the password to the decoded second part, while a value with
                // no colon leaves both incoming fields empty.
                String[] userInfoParts = uri.getUserInfo().split(":");
                if (userInfoParts.length > 1) {
                    incomingUsernameEdit.setText(userInfoParts[0]);
                    //解码input密码
                    incomingPasswordEdit.setText(Utility.decodeText(userInfoParts[1]));
                }
            }
            //根据scheme判断协议
            if (uri.getScheme().startsWith("pop3")) {
                protocolType = 0;
            } else {
                protocolType = 1;
            }

            switch (protocolType) {
                case 0:
                    // POP3 has no folder prefix, so the path row is hidden completely.
                    imapPathLayout.setVisibility(View.GONE);
                    for (int i = 0; i < pop3Schemes.length; i++) {
                        if (pop3Schemes[i].equals(uri.getScheme())) {
                            incomingSecureButton.setText(getSecurityLabel(i));
                            securityIndices[0] = i;
                            break;
                        }
                    }
                    break;
                case 1:
                    imapPathLayout.setVisibility(View.VISIBLE);
                    // The URI path keeps its leading slash, so "/INBOX/" becomes "INBOX/"; only
                    // one leading slash is removed.
                    String path = uri.getPath();
                    if(path != null){
                        String remove = "/";
                        if(path.startsWith(remove)){
                            path = path.substring(1);
                        }
                        imapPathEdit.setText(path);
                    }

                    // If no entry matches, the button text stays unset and securityIndices[0]
                    // keeps its value, so the default port falls back to that index.
                    for (int i = 0; i < imapSchemes.length; i++) {
                        if (imapSchemes[i].equals(uri.getScheme())) {
                            incomingSecureButton.setText(getSecurityLabel(i));
                            securityIndices[0] = i;
                            break;
                        }
                    }
                    break;
            }
            //设置服务器入口和端口
            incomingServerEdit.setText(uri.getHost());
            // URI.getPort returns -1 when the authority has no port, so the default is then taken
            // from the table for the chosen protocol and security index.
            if (uri.getPort() != -1) {
                incomingPortEdit.setText(Integer.toString(uri.getPort()));
            } else {
                switch (protocolType) {
                    case 0:
                        incomingPortEdit.setText(Integer.toString(pop3Ports[securityIndices[0]]));
                        break;
                    case 1:
                        incomingPortEdit.setText(Integer.toString(imapPorts[securityIndices[0]]));
                        break;
                }
            }
            //更新SMTP信息
            updateOutgoingFields();
        } catch (URISyntaxException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailAccountSetupAccountManualFragment", "onCreate - URISyntaxException=[" + e.getMessage() + "]");
            }
        }
        //为子视图设置颜色
        View titleBarRoot = ViewLookup.findView(root, R.id.layout_title_bar);
        titleBarRoot.setBackgroundResource(
                ThemeManager.getResource(R.drawable.title_bar_background));

        Context context = root.getContext();
        Resources resources = root.getResources();
        //获取样式资源
        ColorStateList titleColor = resources.getColorStateList(
                ThemeManager.getResource(R.color.title_bar_title_color));
        titleNameView.setTextColor(titleColor);
        titleLeftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        titleRightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));

        //设置view左向右向
        ThemeManager.alignTextLeft(titleLeftButton);
        ThemeManager.alignTextRight(titleRightButton);

        titleLeftButton.setBackgroundResource(
                ThemeManager.getResource(R.drawable.btn_title_back_selector));
        titleRightButton.setBackgroundResource(
                ThemeManager.getResource(R.drawable.btn_title_normal_selector));
        return root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    /** 检查必填项, 全部填写时才启用下一步按钮 */
    static void validateFields(MailAccountSetupAccountManualFragment fragment) {
        boolean valid;
        if (Utility.hasText(fragment.userNameEdit) && Utility.hasText(fragment.userAddressEdit)
                && Utility.hasText(fragment.userLabelEdit) && Utility.hasText(fragment.incomingUsernameEdit)
                && Utility.hasText(fragment.incomingPasswordEdit) && Utility.hasText(fragment.incomingServerEdit)
                && Utility.hasText(fragment.incomingPortEdit) && Utility.hasText(fragment.outgoingServerEdit)
                && Utility.hasText(fragment.outgoingPortEdit)) {
            valid = true;
        } else {
            valid = false;
        }
        fragment.titleRightButton.setEnabled(valid);
        fragment.finished = valid;
    }

    /**
     * Parses the sender URI and fills the outgoing fields; it throws URISyntaxException to the
     * caller, so it must run inside the try block in onCreateView.
     */
    private void updateOutgoingFields() throws URISyntaxException {
        URI uri = new URI(account.getSenderUri());
        //更新SMTP服务器身份验证
        String authType = "AUTOMATIC";
        // In mode 1 the user info is read as user:password:authType, for example
        // "bob:c2VjcmV0:LOGIN" gives username bob, the decoded password and auth type LOGIN;
        // shorter values fill only what they contain, and authType stays AUTOMATIC.
        if(setupMode == 1){
            //获取认证数据
            if(uri.getUserInfo() != null) {
                String[] userInfoParts = uri.getUserInfo().split(":");
                outgoingUsernameEdit.setText(userInfoParts[0]);
                if (userInfoParts.length > 1) {
                    //为密码解码
                    outgoingPasswordEdit.setText(Utility.decodeText(userInfoParts[1]));
                }
                if (userInfoParts.length > 2) {
                    authType = userInfoParts[2];
                }
            }
            outgoingAuthLabel.setVisibility(View.VISIBLE);
            outgoingAuthButton.setVisibility(View.VISIBLE);
        }else {
            // In other modes only a new account gets its outgoing username prefilled, and the
            // password field is left empty.
            if (isNew && uri.getUserInfo() != null) {
                String[] userInfoParts = uri.getUserInfo().split(":");
                outgoingUsernameEdit.setText(userInfoParts[0]);
            }

            // The label is made INVISIBLE rather than GONE, so it still takes up space in the
            // layout while the button is removed from it.
            outgoingAuthLabel.setVisibility(View.INVISIBLE);
            outgoingAuthButton.setVisibility(View.GONE);
        }
        // The button shows the raw keyword here; getAuthLabel is what turns AUTOMATIC into its
        // localized text.
        outgoingAuthButton.setText(authType);
        outgoingAuthType = authType;
        //更新安全类型
        for (int i = 0; i < smtpSchemes.length; i++) {
            if (smtpSchemes[i].equals(uri.getScheme())) {
                outgoingSecureButton.setText(getSecurityLabel(i));
                securityIndices[1] = i;
                break;
            }
        }
        //更新入口
        outgoingServerEdit.setText(uri.getHost());
        //更新端口
        if (uri.getPort() != -1) {
            outgoingPortEdit.setText(Integer.toString(uri.getPort()));
        } else {//默认的端口,根据所选择的安全类型
            // For example, scheme "smtp+ssl+" with no explicit port gives index 1 and port 465.
            outgoingPortEdit
                    .setText(Integer.toString(smtpPorts[securityIndices[1]]));
        }
    }

    /** 安全类型选项列表 */
    static List<LabeledItem> getSecurityItems(MailAccountSetupAccountManualFragment fragment) {
        List<LabeledItem> list = new ArrayList<>();
        list.add(new LabeledItem(fragment.getString(R.string.account_setup_incoming_security_none_label),
                Integer.valueOf(0)));
        list.add(new LabeledItem(fragment.getString(R.string.account_setup_incoming_security_ssl_label),
                Integer.valueOf(1)));
        list.add(new LabeledItem(fragment.getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label),
                Integer.valueOf(2)));
        list.add(new LabeledItem(fragment.getString(R.string.account_setup_incoming_security_tls_label),
                Integer.valueOf(3)));
        list.add(new LabeledItem(fragment.getString(R.string.account_setup_incoming_security_tls_trust_certificates_label),
                Integer.valueOf(4)));
        return list;
    }

    /** 发件认证方式选项列表 */
    static List<LabeledItem> getAuthItems(MailAccountSetupAccountManualFragment fragment) {
        List<LabeledItem> list = new ArrayList<>();
        list.add(new LabeledItem(fragment.getString(R.string.account_setup_outgoing_authentication_automatic),
                "AUTOMATIC"));
        list.add(new LabeledItem("PLAIN", "PLAIN"));
        list.add(new LabeledItem("LOGIN", "LOGIN"));
        list.add(new LabeledItem("CRAM-MD5", "CRAM-MD5"));
        return list;
    }
}
