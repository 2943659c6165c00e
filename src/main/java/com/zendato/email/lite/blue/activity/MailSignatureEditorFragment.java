/*
 * Hosts a two-mode signature editor: a rich-text editor whose formatting lives in spans, and a raw
 * HTML code editor, of which applyEditorMode shows one at a time along with its matching style
 * bar. onCreate reads the signature from the fragment arguments and picks the mode by whether it
 * begins with the signature marker. onCreateView then builds the views, wires the buttons to
 * listener objects constructed with this fragment, and loads the text into the chosen editor.
 * Formatting toggles go through setFormatStyle and colours through applyFontColor and
 * getColorResource, while picker results arrive in onActivityResult, which either loads an
 * imported HTML file or inserts a decoded image span. Undo and redo move an index through an
 * UndoHistory, and they, like image insertion, hold the inserting flag true while they edit text.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.html.HtmlConverter;
import com.zendato.email.lite.blue.util.KeyboardUtils;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.ColorPickerPopup;
import com.zendato.email.lite.blue.view.ColorSelectListener;
import com.zendato.email.lite.blue.view.DimensionListener;
import com.zendato.email.lite.blue.view.EditTextCompose;
import com.zendato.email.lite.blue.view.EditTextHtmlCode;
import com.zendato.email.lite.blue.view.HtmlTagPopup;
import com.zendato.email.lite.blue.view.ImageAttachmentSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class MailSignatureEditorFragment extends MailFragment {

	/**
	 * Argument key for the initial signature text; newInstance stores it and onCreate reads it
	 * back.
	 */
	public static final String EXTRA_SIGNATURE = "MailSignatureEditorFragment.EXTRA_SIGNATURE";

	private TextView tabLeftButton;

	private TextView tabRightButton;

	private String signatureText;

	EditTextCompose richEditor = null;

	EditTextHtmlCode htmlEditor = null;

	private View bottomBar = null;

	View richStyleBar = null;

	View htmlStyleBar = null;

	private Button attachButton = null;

	CheckBox boldCheck = null;

	CheckBox italicCheck = null;

	CheckBox underlineCheck = null;

	Button fontColorButton = null;

	private Button richUndoButton = null;

	private Button richRedoButton = null;

	/**
	 * True only while code here changes editor text itself: image insertion, undo and redo set it
	 * before their edits and clear it afterwards.
	 */
	boolean inserting = false;

	private Button importButton = null;

	Button tagStampButton = null;

	private Button htmlUndoButton = null;

	private Button htmlRedoButton = null;

	/**
	 * Both popups are dismissed by onConfigurationChanged whenever they are set.
	 */
	HtmlTagPopup richConfigHandler = null;

	ColorPickerPopup htmlConfigHandler = null;

	Activity hostActivity = null;

	/**
	 * Both histories are created in onCreate with this fragment; undo and redo work on whichever
	 * history is passed to them, together with the editor it belongs to.
	 */
	UndoHistory undoStack;

	UndoHistory redoStack;

	// 0: rich text editor, 1: HTML code editor
	int editorMode;

	View rootView;

	private TextView titleNameView;

	private TextView titleLeftButton;

	private TextView titleRightButton;

	private View.OnClickListener titleClickListener = new TitleBarClickListener4(this);

	private TextWatcher htmlTextWatcher = new SignatureTextWatcher(this);

	/**
	 * Prefix that marks a stored signature as raw HTML; onCreate strips it and opens the code
	 * editor instead of the rich one.
	 */
	static final String htmlMarker = MessageConverter.getSignatureTag();

	/**
	 * Current rich-text colour, set from the palette by applyFontColor; it starts black, which is
	 * also what getColorResource maps any colour outside the palette to.
	 */
	int fontColor = Color.BLACK;

	boolean touched = false;

	boolean htmlFlag = false;

	/**
	 * Selection start captured by setFormatStyle and by image insertion; setFormatStyle uses it as
	 * the split point when a style is switched off at a bare caret.
	 */
	int selectionAnchor = 0;

	int lastIndex = 0;

	boolean saving = false;

	float fontScale = 0;

	SignatureCallback2 listener;

	private View.OnClickListener styleClickListener = new RichTextClickListener(this);

	private View.OnClickListener htmlClickListener = new CodeTextClickListener(this);

	private View.OnTouchListener editorTouchListener = new SignatureTouchListener(this);

	ColorSelectListener colorListener = new ForegroundColorCallback(this);

	private DimensionListener attachmentListener = new SelectionChangeCallback(this);

	private TextWatcher richTextWatcher = new SignatureRichTextWatcher(this);

	/**
	 * Builds the fragment with the superclass title-bar state preset: the left title button shows
	 * subtitleText and the right one the localized done label, as onCreateView applies them.
	 */
	public static MailSignatureEditorFragment newInstance(Context context, String subtitleText,
			String signature) {
		MailSignatureEditorFragment f = new MailSignatureEditorFragment();
		f.titleText = "";
		f.subtitleText = subtitleText;
		f.inSetup = true;
		f.dirty = true;
		f.backText = context.getResources().getString(R.string.done_action);
		f.loading = false;
		f.finished = true;

		// The signature travels in the arguments bundle rather than a field, so the framework
		// hands it back when it recreates the fragment.
		Bundle args = new Bundle();
		args.putString(EXTRA_SIGNATURE, signature);
		f.setArguments(args);
		return f;
	}

	/**
	 * Hides the keyboard for the rich editor if that editor holds the active input connection,
	 * otherwise for the HTML editor; nothing happens when no input method is active.
	 */
	static void hideSoftKeyboard(final MailSignatureEditorFragment fragment) {
		InputMethodManager imm = (InputMethodManager) fragment.hostActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (imm.isActive(fragment.richEditor)) {
				KeyboardUtils.hideKeyboard(fragment.hostActivity, fragment.richEditor);
			} else {
				KeyboardUtils.hideKeyboard(fragment.hostActivity, fragment.htmlEditor);
			}
		}
	}

	public final void setSignatureListener(final SignatureCallback2 listener) {
		this.listener = listener;
	}

	@Override
	public final int getLayoutId() {
		return 23;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.hostActivity = getActivity();

		this.signatureText = getArguments().getString(EXTRA_SIGNATURE);

		this.editorMode = 0;
		// Null or empty text stays in rich mode; for marker+"Hi" the mode becomes 1 and the text
		// "Hi", since replace removes every occurrence of the marker, not only the leading one.
		if (!TextUtils.isEmpty(signatureText) && signatureText.startsWith(htmlMarker)) {
			this.editorMode = 1;
			signatureText = signatureText.replace(htmlMarker, "");
		}

		// Histories are created here, before any view exists, so they live as long as the fragment
		// rather than its views.
		undoStack = new UndoHistory(this);
		redoStack = new UndoHistory(this);
	}

	@Override
	public View onCreateView(
		final LayoutInflater inflater, 
		final ViewGroup container, 
		final Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(
				R.layout.mail_signature_editor_fragment, container, false);

		this.rootView = rootView;

		this.bottomBar = ViewLookup.findView(rootView,
				R.id.layout_style_bar);
		this.titleLeftButton = (TextView) ViewLookup.findView(rootView,
				R.id.btn_title_left);
		this.titleRightButton = (TextView) ViewLookup.findView(rootView,
				R.id.btn_title_right);
		this.tabLeftButton = (TextView) ViewLookup.findView(rootView,
				R.id.btn_title_tab_left);
		this.tabRightButton = (TextView) ViewLookup.findView(rootView,
				R.id.btn_title_tab_right);

		this.titleLeftButton.setOnClickListener(titleClickListener);
		this.titleRightButton.setOnClickListener(titleClickListener);
		this.tabLeftButton.setOnClickListener(titleClickListener);
		this.tabRightButton.setOnClickListener(titleClickListener);

		this.titleLeftButton.setVisibility(View.VISIBLE);
		this.titleLeftButton.setText(subtitleText);
		this.titleLeftButton.setEnabled(true);

		this.titleRightButton.setVisibility(View.VISIBLE);
		this.titleRightButton.setText(backText);
		this.titleRightButton.setEnabled(true);	

		titleNameView = (TextView) ViewLookup.findView(rootView,
				R.id.text_title_name);
		// Without a license the mode tabs are hidden and a plain title shows instead, so the user
		// cannot switch editors; licensed users get the tabs and no title.
		final PolicyManager policyManager = PolicyManager.getInstance();
		if (!policyManager.isLicensed()) {
			this.titleNameView.setVisibility(View.VISIBLE);
			this.tabLeftButton.setVisibility(View.GONE);
			this.tabRightButton.setVisibility(View.GONE);
		} else {
			this.titleNameView.setVisibility(View.GONE);
		}

		richEditor = (EditTextCompose) ViewLookup.findView(rootView,
				R.id.edit_html_text_editor);
		// The rich editor alone gets the back-key, touch, text-change and selection listeners; the
		// code editor only gets its own text watcher.
		richEditor.setBackKeyListener(new SignatureEditorListener(this));
		richEditor.setOnTouchListener(editorTouchListener);
		richEditor.addTextChangedListener(richTextWatcher);
		richEditor.setSelectionListener(attachmentListener);

		this.richStyleBar = ViewLookup.findView(rootView,
				R.id.layout_rich_text_style_bar);
		this.boldCheck = (CheckBox)ViewLookup.findView(this.richStyleBar,
				R.id.checkbox_style_bold);
		this.italicCheck = (CheckBox)ViewLookup.findView(this.richStyleBar,
				R.id.checkbox_style_italic);
		this.underlineCheck = (CheckBox)ViewLookup.findView(this.richStyleBar,
				R.id.checkbox_style_underline);
		this.fontColorButton = (Button)ViewLookup.findView(this.richStyleBar,
				R.id.btn_style_font_color);
		this.richUndoButton = (Button)ViewLookup.findView(this.richStyleBar,
				R.id.btn_rich_text_forward);
		this.richRedoButton = (Button)ViewLookup.findView(this.richStyleBar,
				R.id.btn_rich_text_backward);

		this.boldCheck.setOnClickListener(styleClickListener);
		this.italicCheck.setOnClickListener(styleClickListener);
		this.underlineCheck.setOnClickListener(styleClickListener);
		this.fontColorButton.setOnClickListener(styleClickListener);
		this.richUndoButton.setOnClickListener(styleClickListener);
		this.richRedoButton.setOnClickListener(styleClickListener);

		this.attachButton = (Button) ViewLookup.findView(this.richStyleBar,
				R.id.btn_add_image_attachment);
		this.attachButton.setOnClickListener(styleClickListener);

		// The image button is hidden for unlicensed users, so they have no way to start image
		// insertion.
		if (!policyManager.isLicensed()) {
			this.attachButton.setVisibility(View.GONE);
		}

		htmlEditor = (EditTextHtmlCode) ViewLookup.findView(rootView,
				R.id.edit_html_code_editor);
		htmlEditor.addTextChangedListener(this.htmlTextWatcher);

		htmlStyleBar = ViewLookup.findView(rootView,
				R.id.layout_html_code_style_bar);
		importButton = (Button) ViewLookup.findView(htmlStyleBar,
				R.id.btn_import_signature);
		tagStampButton = (Button) ViewLookup.findView(htmlStyleBar,
				R.id.btn_tag_stamp_tools);
		htmlUndoButton = (Button)ViewLookup.findView(this.htmlStyleBar,
				R.id.btn_code_text_forward);
		htmlRedoButton = (Button)ViewLookup.findView(this.htmlStyleBar,
				R.id.btn_code_text_backward);
		importButton.setOnClickListener(htmlClickListener);
		tagStampButton.setOnClickListener(htmlClickListener);
		htmlUndoButton.setOnClickListener(htmlClickListener);
		htmlRedoButton.setOnClickListener(htmlClickListener);

		// Only the editor matching editorMode gets the text; the other stays empty.
		if (this.editorMode == 0) {
			String lText = this.signatureText;
			if (!TextUtils.isEmpty(lText)) {
				// Object replacement characters, the placeholder Android text uses for embedded
				// objects such as images, are dropped before the HTML is parsed into spans.
				lText = lText.replaceAll("\ufffc", "");

				Spanned lHtmlDoc = HtmlConverter.fromHtml(lText, this.hostActivity);
				richEditor.setText(lHtmlDoc);
			}
		} else {
			String lText = this.signatureText;
			if (!TextUtils.isEmpty(lText)) {
				htmlEditor.setText(lText);
			}
		}

		// Theme resources are resolved through ThemeManager on each creation, so a theme change
		// shows the next time the view is built.
		final View barView = ViewLookup.findView(rootView,
				R.id.layout_title_bar);
		barView.setBackgroundResource(ThemeManager
				.getResource(R.drawable.title_bar_background));
		final Context ctx = rootView.getContext();
		final Resources res = rootView.getResources();
		this.titleNameView.setTextColor(res.getColorStateList(ThemeManager
				.getResource(R.color.title_bar_title_color)));
		this.titleLeftButton.setTextAppearance(ctx, ThemeManager
				.getResource(R.style.TitleBarButton));
		this.titleRightButton.setTextAppearance(ctx, ThemeManager
				.getResource(R.style.TitleBarButton));
		this.titleLeftButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_title_back_selector));
		this.titleRightButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_title_normal_selector));
		ThemeManager.alignTextLeft(this.titleLeftButton);
		ThemeManager.alignTextRight(this.titleRightButton);

		this.bottomBar.setBackgroundResource(ThemeManager
				.getResource(R.drawable.bottom_bar_background));
		this.attachButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_mail_attachment_image_selector));
		this.boldCheck.setButtonDrawable(ThemeManager
				.getResource(R.drawable.checkbox_text_bold_selector));
		this.italicCheck.setButtonDrawable(ThemeManager
				.getResource(R.drawable.checkbox_text_italic_selector));
		this.underlineCheck.setButtonDrawable(ThemeManager
				.getResource(R.drawable.checkbox_text_underline_selector));
		this.richUndoButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_rich_text_undo_selector));
		this.richRedoButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_rich_text_redo_selector));
		this.htmlUndoButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_rich_text_undo_selector));
		this.htmlRedoButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_rich_text_redo_selector));
		this.importButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_tab_style_selector));
		this.tagStampButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_tab_style_selector));

		// theme 4: OS7 light
		if (ThemeManager.getTheme() == 4) {
			this.importButton.setTextAppearance(ctx,
					R.style.TabStyleButtonTextOS7light);
			this.tagStampButton.setTextAppearance(ctx,
					R.style.TabStyleButtonTextOS7light);
		} else {
			this.importButton.setTextAppearance(ctx,
					R.style.TabStyleButtonText);
			this.tagStampButton.setTextAppearance(ctx,
					R.style.TabStyleButtonText);
		}

		// Runs last so tab backgrounds, tab colours and editor visibility reflect the mode chosen
		// in onCreate.
		this.applyEditorMode(this.editorMode);

		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Open popups are dismissed so they are not left positioned for the previous screen layout.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		if (this.richConfigHandler != null) {
			this.richConfigHandler.dismiss();
		}
		if (this.htmlConfigHandler != null) {
			this.htmlConfigHandler.dismiss();
		}
	}

	/**
	 * Reports which mode is showing from visibility alone, independent of the editorMode field.
	 */
	static boolean isHtmlEditorVisible(final MailSignatureEditorFragment fragment) {
		return fragment.htmlEditor.getVisibility() == View.VISIBLE;
	}

	/**
	 * Static entry point that lets the listener objects switch modes through the private
	 * applyEditorMode.
	 */
	static void changeEditorMode(final MailSignatureEditorFragment fragment, final int newMode) {
		fragment.applyEditorMode(newMode);
	}

	/**
	 * Mode 0 selects the left tab and shows the rich editor and its style bar; any other value
	 * selects the right tab and shows the code editor and its bar. Tab backgrounds depend on the
	 * theme, and only theme 4 gives the selected and unselected tabs different text colours.
	 * editorMode itself is not updated here.
	 */
	private void applyEditorMode(final int newMode) {
		final Resources res = this.getResources();
		final int theme = ThemeManager.getTheme();
		if (newMode == 0) {
			// theme 6: sky, theme 7: blue
			switch (theme) {
				case 6: {
					this.tabLeftButton
							.setBackgroundResource(R.drawable.btn_pane_tab_left_select_sky);
					this.tabRightButton
							.setBackgroundResource(R.drawable.btn_pane_tab_right_sky);
					break;
				}
				case 7: {
					this.tabLeftButton
							.setBackgroundResource(R.drawable.btn_pane_tab_left_select_blue);
					this.tabRightButton
							.setBackgroundResource(R.drawable.btn_pane_tab_right_blue);
					break;
				}
				default: {
					this.tabLeftButton
							.setBackgroundResource(ThemeManager
							.getResource(R.drawable.btn_pane_left_select));
					this.tabRightButton
							.setBackgroundResource(ThemeManager
							.getResource(R.drawable.btn_pane_right));
					break;
				}
			}

			this.richEditor.setVisibility(View.VISIBLE);
			this.richStyleBar.setVisibility(View.VISIBLE);
			this.htmlEditor.setVisibility(View.GONE);
			this.htmlStyleBar.setVisibility(View.GONE);

			if (ThemeManager.getTheme() == 4) {
				this.tabLeftButton.setTextColor(res
						.getColorStateList(R.color.os7light_selected_color));
				this.tabRightButton
						.setTextColor(res
								.getColorStateList(R.color.title_bar_title_color_os7light));
			} else {
				this.tabLeftButton.setTextColor(res
						.getColorStateList(R.color.title_bar_title_color));
				this.tabRightButton.setTextColor(res
						.getColorStateList(R.color.title_bar_title_color));
			}
		} else {
			switch (theme) {
				case 6: {
					this.tabLeftButton
							.setBackgroundResource(ThemeManager
							.getResource(R.drawable.btn_pane_tab_left_sky));
					this.tabRightButton
							.setBackgroundResource(ThemeManager
									.getResource(R.drawable.btn_pane_tab_right_select_sky));
					break;
				}
				case 7: {
					this.tabLeftButton
							.setBackgroundResource(ThemeManager
							.getResource(R.drawable.btn_pane_tab_left_blue));
					this.tabRightButton
							.setBackgroundResource(ThemeManager
									.getResource(R.drawable.btn_pane_tab_right_select_blue));
					break;
				}
				default: {
					this.tabLeftButton
							.setBackgroundResource(ThemeManager
									.getResource(R.drawable.btn_pane_left));
					this.tabRightButton
							.setBackgroundResource(ThemeManager
									.getResource(R.drawable.btn_pane_right_select));
					break;
				}
			}

			this.richEditor.setVisibility(View.GONE);
			this.richStyleBar.setVisibility(View.GONE);
			this.htmlEditor.setVisibility(View.VISIBLE);
			this.htmlStyleBar.setVisibility(View.VISIBLE);

			if (ThemeManager.getTheme() == 4) {
				this.tabLeftButton
						.setTextColor(res
								.getColorStateList(R.color.title_bar_title_color_os7light));
				this.tabRightButton
						.setTextColor(res
								.getColorStateList(R.color.os7light_selected_color));
			} else {
				this.tabLeftButton.setTextColor(res
						.getColorStateList(R.color.title_bar_title_color));
				this.tabRightButton.setTextColor(res
						.getColorStateList(R.color.title_bar_title_color));
			}
		}
	}

	/**
	 * Maps a palette drawable id to its RGB value and swaps the colour button icon to match. Each
	 * RGB value here must equal the one in getColorResource, or a colour will not map back to its
	 * swatch. An unknown id changes nothing.
	 */
	static void applyFontColor(final MailSignatureEditorFragment fragment, final int colorResId) {
		switch (colorResId) {
			case R.drawable.color_black:
				fragment.fontColor = Color.BLACK;
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_black);
				break;
			case R.drawable.color_blue:
				fragment.fontColor = Color.rgb(52, 81, 156);
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_blue);
				break;
			case R.drawable.color_brown:
				fragment.fontColor = Color.rgb(126, 80, 46);
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_brown);
				break;
			case R.drawable.color_gray:
				fragment.fontColor = Color.rgb(101, 101, 102);
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_gray);
				break;
			case R.drawable.color_green:
				fragment.fontColor = Color.rgb(27, 165, 36);
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_green);
				break;
			case R.drawable.color_light_blue:
				fragment.fontColor = Color.rgb(75, 149, 191);
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_light_blue);
				break;
			case R.drawable.color_orange:
				fragment.fontColor = Color.rgb(181, 96, 58);
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_orange);
				break;
			case R.drawable.color_pink:
				fragment.fontColor = Color.rgb(211, 101, 157);
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_pink);
				break;
			case R.drawable.color_purple:
				fragment.fontColor = Color.rgb(156, 52, 118);
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_purple);
				break;
			case R.drawable.color_red:
				fragment.fontColor = Color.rgb(190, 2, 2);
				fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_red);
				break;
			default:
				break;
		}
	}

	/**
	 * Inverse of applyFontColor: returns the palette drawable for an exact RGB match, and the
	 * black swatch for black or any other colour.
	 */
	static int getColorResource(final int color) {
		return color == Color.rgb(52, 81, 156) ? R.drawable.color_blue
				: color == Color.rgb(126, 80, 46) ? R.drawable.color_brown
				: color == Color.rgb(101, 101, 102) ? R.drawable.color_gray
				: color == Color.rgb(27, 165, 36) ? R.drawable.color_green
				: color == Color.rgb(75, 149, 191) ? R.drawable.color_light_blue
				: color == Color.rgb(181, 96, 58) ? R.drawable.color_orange
				: color == Color.rgb(211, 101, 157) ? R.drawable.color_pink
				: color == Color.rgb(156, 52, 118) ? R.drawable.color_purple
				: color == Color.rgb(190, 2, 2) ? R.drawable.color_red
				: R.drawable.color_black;
	}

	/**
	 * Toggles "strong", "em" or "u" on the rich editor. With a range selected, any matching span
	 * inside it is removed, or the style is added over the range when none is found, and the
	 * checkbox is then cleared. With a bare caret and the box unchecked, matching spans ending at
	 * the caret are split or re-set so new typing falls outside them. Any exception is caught and
	 * logged only when file logging is on.
	 */
	static void setFormatStyle(final MailSignatureEditorFragment fragment, final CheckBox box,
			final String style) {
		try {
			Spannable text = fragment.richEditor.getText();
			int selStart = fragment.richEditor.getSelectionStart();
			int selEnd = fragment.richEditor.getSelectionEnd();
			fragment.selectionAnchor = selStart;
			int start, end;
			// A selection dragged backwards has its start after its end, so the two are swapped
			// into start and end before any span work.
			if (selStart > selEnd) {
				start = selEnd;
				end = selStart;
			} else {
				start = selStart;
				end = selEnd;
			}
			if (end > start) {
				// a range is selected: toggle the style over the selection
				Spannable selected = fragment.richEditor.getText();
				// Only spans whose style is exactly BOLD count here; a combined bold-italic span
				// is left alone.
				if (style.equals("strong")) {
					boolean found = false;
					StyleSpan[] spans = selected.getSpans(start, end, StyleSpan.class);
					for (int i = 0; i < spans.length; i++) {
						int spanStart = selected.getSpanStart(spans[i]);
						int spanEnd = selected.getSpanEnd(spans[i]);
						if (spans[i].getStyle() == Typeface.BOLD) {
							text.removeSpan(spans[i]);
							// A span covering the whole selection is re-added on both sides: bold
							// 0..10 with 3..6 selected becomes bold 0..3 and 6..10, so only the
							// selection loses bold.
							if (spanStart <= start && spanEnd >= end) {
								text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, start,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.BOLD), end, spanEnd,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							found = true;
						}
					}
					// No bold span overlapped the range, so the press adds bold to the whole
					// selection instead of removing it.
					if (!found) {
						selected.setSpan(new StyleSpan(Typeface.BOLD), start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// The box is reset after a range toggle, because its state describes caret
					// typing, not the selected text.
					box.setChecked(false);
					return;
				}
				if (style.equals("em")) {
					boolean found = false;
					StyleSpan[] spans = selected.getSpans(start, end, StyleSpan.class);
					for (int i = 0; i < spans.length; i++) {
						int spanStart = selected.getSpanStart(spans[i]);
						int spanEnd = selected.getSpanEnd(spans[i]);
						if (spans[i].getStyle() == Typeface.ITALIC) {
							text.removeSpan(spans[i]);
							if (spanStart <= start && spanEnd >= end) {
								text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, start,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.ITALIC), end, spanEnd,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							found = true;
						}
					}
					if (!found) {
						selected.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					box.setChecked(false);
					return;
				}
				// Unlike bold and italic, every underline span overlapping the range counts, since
				// UnderlineSpan has no style value to check.
				if (style.equals("u")) {
					boolean found = false;
					UnderlineSpan[] spans = selected.getSpans(start, end, UnderlineSpan.class);
					for (int i = 0; i < spans.length; i++) {
						int spanStart = selected.getSpanStart(spans[i]);
						int spanEnd = selected.getSpanEnd(spans[i]);
						text.removeSpan(spans[i]);
						if (spanStart <= start && spanEnd >= end) {
							text.setSpan(new UnderlineSpan(), spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							text.setSpan(new UnderlineSpan(), end, spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						found = true;
					}
					if (!found) {
						selected.setSpan(new UnderlineSpan(), start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					box.setChecked(false);
					return;
				}
			} else if (!box.isChecked()) {
				// no selection and style turned off: split the span at the cursor
				final int anchor = fragment.selectionAnchor;
				// Any style name other than the three known ones falls through both branches and
				// does nothing.
				if (!style.equals("strong") && !style.equals("em")) {
					if (style.equals("u")) {
						// Each underline touching the caret is removed and re-set over the same
						// range with exclusive bounds, so text typed at its end is not absorbed
						// into it.
						UnderlineSpan[] spans = text.getSpans(anchor - 1, anchor, UnderlineSpan.class);
						for (int i = 0; i < spans.length; i++) {
							int spanStart = text.getSpanStart(spans[i]);
							int spanEnd = text.getSpanEnd(spans[i]);
							text.removeSpan(spans[i]);
							text.setSpan(new UnderlineSpan(), spanStart, spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				} else {
					// Bold 2..8 with the caret at 5 becomes 2..5 and 5..8, both exclusive at 5, so
					// text typed at the caret gets no bold.
					StyleSpan[] spans = text.getSpans(anchor - 1, anchor, StyleSpan.class);
					for (int i = 0; i < spans.length; i++) {
						text.getSpanStart(spans[i]);
						text.getSpanEnd(spans[i]);
						if (spans[i].getStyle() == Typeface.BOLD && style.equals("strong")) {
							int spanStart = text.getSpanStart(spans[i]);
							int spanEnd = text.getSpanEnd(spans[i]);
							text.removeSpan(spans[i]);
							if (spanStart <= anchor && spanEnd >= anchor) {
								text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, anchor,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.BOLD), anchor, spanEnd,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								// A span found near the caret that does not straddle it is put
								// back unchanged.
								text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						if (spans[i].getStyle() == Typeface.ITALIC && style.equals("em")) {
							int spanStart = text.getSpanStart(spans[i]);
							int spanEnd = text.getSpanEnd(spans[i]);
							text.removeSpan(spans[i]);
							if (spanStart <= anchor && spanEnd >= anchor) {
								text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, anchor,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.ITALIC), anchor, spanEnd,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, spanEnd,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
				}
			}
		} catch (final Exception e) {
			// Failures are only logged, and only when file logging is enabled; the text keeps
			// whatever span changes were made before the exception.
			if (DebugLog.logToFileEnabled) {
				String tag = MailSignatureEditorFragment.class.getSimpleName();
				String lString = "setFormatStyle - Exception=[" + e.getMessage() + "]";
				DebugLog.error(tag, lString, e);
			}
		}
	}

	/**
	 * Request 2 loads an imported HTML file into the code editor when the result is OK; request 3
	 * decodes the picked image and inserts it into the rich editor. A null intent returns with
	 * nothing done, and any exception is caught and logged.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (data == null) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.getPendingLogCount();
			}
			return;
		}
		try {
			Uri attachUri;
			switch (requestCode) {
				// 2: import an HTML signature file
				case 2: {
					if (resultCode == Activity.RESULT_OK) {
						// The import result carries a file path in an extra; an empty path or a
						// missing file leaves the code editor unchanged.
						String path = data.getStringExtra("com.zendato.email.attach.import");
						if (!TextUtils.isEmpty(path)) {
							File importFile = new File(path);
							if (importFile.exists()) {
								// readSignatureFile returns null on any read failure, and that
								// null is passed straight to setText.
								String signature = readSignatureFile(importFile);
								this.htmlEditor.setText(signature);
							}
						}
					}
					break;
				}
				// 3: insert a picked image inline
				case 3: {
					// The image branch does not check resultCode; it only needs the intent to
					// carry a URI.
					attachUri = data.getData();
					ImageAttachmentSpan span = getDecodedImageSpan(
						this.hostActivity, attachUri);
					if (span == null) {
						if (DebugLog.logToFileEnabled) {
							String tag = MailSignatureEditorFragment.class.getSimpleName();
							DebugLog.warn(tag,	"createImageSpanDecordedEx - Bitmap is NULL !!!");
						}
						break;
					}

					// Each inserted image gets a fresh content id as its tag, so two inserts of
					// the same picture still carry distinct tags.
					String tagID = Utility.newContentId();
					span.setTag(tagID);

					int start, end, new_start;

					start = this.richEditor.getSelectionStart();
					end = this.richEditor.getSelectionEnd();
					this.selectionAnchor = start;
					// A backwards selection is normalized so new_start is the lower bound and end
					// the upper one.
					if (start > end) {
						new_start = end;
						end = start;
					} else {
						new_start = start;
					}

					final Editable text = this.richEditor.getText();
					// lOffset is the caret's column in its layout line, using the raw selection
					// start; a nonzero value means the caret is mid-line.
					int lLine = this.richEditor
							.getLayout().getLineForOffset(new_start);
					int lOffset = this.richEditor.getSelectionStart()
							- this.richEditor.getLayout().getLineStart(lLine);

					this.inserting = true;

					ImageAttachmentSpan[] spans = text.getSpans(new_start, end,
							ImageAttachmentSpan.class);
					// Two newlines separate the new image from an image already in the range;
					// otherwise one newline is added only when the caret is mid-line, and both
					// positions move past what was inserted.
					if (spans.length != 0) {
						text.insert(end, "\n\n");

						end += 2;
						new_start += 2;
					} else {
						if (lOffset != 0) {
							text.insert(end, "\n");
							end += 1;
							new_start += 1;
						}
					}

					// A single space is the character the image span covers. With a caret at 10 in
					// mid-line, "\n" goes in at 10, the space at 11, the image and alignment spans
					// cover 11..12, and "\n\n" follows at 12.
					text.insert(new_start, " ");
					text.setSpan(span, new_start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					AlignmentSpan span1 = new AlignmentSpan.Standard(
						Layout.Alignment.ALIGN_NORMAL);
					text.setSpan(span1, new_start, end + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// The trailing newlines keep later typing off the image's line.
					text.insert(end + 1, "\n\n");

					// The caret is moved to the end of the whole text, not just past the image,
					// before the inserting flag is cleared.
					this.richEditor.setSelection(text.length());
					this.inserting = false;

					// On KitKat and later the read and write grant bits from the result intent are
					// kept as a persisted permission, so the URI can still be opened later.
					if (LayoutUtils.isKitKatOrLater()) {
						int flag = data.getFlags()
								& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						this.hostActivity.getContentResolver()
								.takePersistableUriPermission(attachUri, flag);
					}
					break;
				}
			}
		} catch (final Exception e) {
			if (DebugLog.logToFileEnabled) {
				String lString = e.getMessage();
				String tag = MailSignatureEditorFragment.class.getSimpleName();
				lString = "onActivityResult - Exception=[" + lString + "]";
				DebugLog.error(tag, lString, e);
			}
		}
	}

	/**
	 * Opens the URI twice: the first pass reads only the image bounds, the second decodes a
	 * downsampled RGB_565 bitmap. The span is then sized from the original dimensions. Returns
	 * null when the bitmap cannot be decoded.
	 */
	private static ImageAttachmentSpan getDecodedImageSpan(final Context context, final Uri uri)
			throws FileNotFoundException {
		ImageAttachmentSpan resultSpan = null;
		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options options;
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);
		float MAX_WIDTH = 500f;
		// The sampling target is half the smallest screen side minus 50 pixels; a 720-pixel side
		// gives 310.
		int MAX_IMAGE_WIDTH = LayoutUtils.getSmallestScreenDimension(context
			.getResources()) / 2 - 50;

		final int orgWidth = options.outWidth;
		final int orgHeight = options.outHeight;
		int width_tmp, height_tmp;
		float scale = 1.0f;

		width_tmp = options.outWidth;
		height_tmp = options.outHeight;
		// The dimensions are halved until either one drops below the target: 2000x1500 against 310
		// goes to 1000x750, 500x375 and 250x187, giving scale 8.
		while (true) {
			if (width_tmp < MAX_IMAGE_WIDTH || height_tmp < MAX_IMAGE_WIDTH) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;				

			if (DebugLog.logToFileEnabled) {
				String lString = "createImageSpanDecordedEx - MAX_IMAGE_WIDTH="
					+ MAX_IMAGE_WIDTH + ", width_tmp=" + width_tmp + ", scale=" + scale;
				DebugLog.info("HtmlText", lString);
			}
		}

		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// The doubled scale becomes inSampleSize, so BitmapFactory decodes only every scale-th
		// pixel in each direction.
		options.inSampleSize = (int) scale;

		Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri),
				null, options);

		if (bitmap != null) {
			resultSpan = new ImageAttachmentSpan(context, bitmap,
					uri);
			float ratio = 1.0f;
			int width = orgWidth;
			int height = orgHeight;
			// Widths over 500 are scaled from the hundreds of the width: 1000 gives val 10 and
			// ratio 500/10/100 = 0.5, so the span gets width 500, and height is scaled by the same
			// ratio.
			if (MAX_WIDTH < width) {
				int val = width / 100;
				ratio = MAX_WIDTH / val;
				ratio = ratio / 100f;
				width = (int)(width * ratio);
				height = (int)(height * ratio);
			}
			resultSpan.setMaxWidth(width);
			resultSpan.setOffset(height);
		}

		return resultSpan;
	}

	/**
	 * Reads the whole file with the detected charset, or with the platform default when detection
	 * yields nothing, then normalizes line endings. Returns null if any step throws; the reader is
	 * closed in the finally block.
	 */
	private static String readSignatureFile(final File file) {
		String readBuffer = null;
		try {
			String charset = detectFileCharset(file);

			BufferedReader fins = null;
			if (!TextUtils.isEmpty(charset)) {
				fins = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
			} else {
				fins = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			}

			try {
				StringBuffer sb = new StringBuffer();
				int c;
				// Characters are appended one at a time until read returns -1 at end of file.
				while (true) {				
					c = fins.read();
					if (c != -1) {
						sb.append((char) c);
					}
					if (c == -1) {
						break;
					}
				}		   
				readBuffer = sb.toString();

				// If any CRLF pair exists, only those pairs become LF; only a file with no CRLF
				// has its lone CRs turned into LF.
				int crlf = readBuffer.indexOf("\r\n");
				int cr = readBuffer.indexOf("\r");
				if (crlf != -1) {
					readBuffer = readBuffer.replaceAll("\r\n", "\n");
				} else if (cr != -1) {
					readBuffer = readBuffer.replaceAll("\r", "\n");
				}
			} finally {
				fins.close();
			}
		} catch (final Exception ex) {
			if (DebugLog.logToFileEnabled) {
				String tag = MailSignatureEditorFragment.class.getSimpleName();
				String str = ex.getMessage();
				str = "readHtmlFile - Exception=[" + str + "]";
				DebugLog.error(tag, str, ex);
			}
			readBuffer = null;
		}
		return readBuffer;

	}

	/**
	 * Feeds the file to UniversalDetector in 4096-byte chunks and returns its guess, or null when
	 * it reaches no verdict or reading fails.
	 */
	private static String detectFileCharset(final File importFile) {
		String charset = null;
		byte[] buf = new byte[4096];
		try {
			FileInputStream dis = new FileInputStream(importFile);
			org.mozilla.universalchardet.UniversalDetector det = new org.mozilla.universalchardet.UniversalDetector(null);
			int len = 0;

			// Feeding stops at end of file or as soon as the detector reports it has decided, so
			// large files need not be read in full.
			while (0 < (len = dis.read(buf)) && !det.isDone()) {
				det.handleData(buf, 0, len);
			}

			// These calls run in a fixed order after feeding: dataEnd(), then reading the result with
			// getDetectedCharset(), then reset().
			det.dataEnd();
			charset = det.getDetectedCharset();
			det.reset();

			dis.close();		
		} catch (final Exception ex) {
			if (DebugLog.logToFileEnabled) {
				String tag = MailSignatureEditorFragment.class.getSimpleName();
				String str = ex.getMessage();
				str = "detectCharSet - Exception=" + str;
				DebugLog.error(tag, str, ex);
			}
			charset = null;
		}
		return charset;
	}

	/**
	 * history.count counts the items already applied. Undo steps back one and restores item.oldText
	 * over the range that item.newText now takes up. At index 0 nothing happens.
	 */
	static void undo(final MailSignatureEditorFragment fragment, final UndoHistory history,
			final EditText editText) {
		// Nothing is taken from the history at index 0, so an undo there leaves the text as it is.
		TextChange item;
		if (history.count == 0) {
			item = null;
		} else {
			history.count--;
			item = (TextChange) history.history.get(history.count);
		}
		if (item != null) {
			Editable text = editText.getText();
			int start = item.start;
			// With start 4, oldText "ab" and newText "xyz", the range 4..7 is replaced by "ab" and
			// the caret lands at 6; a null newText makes the range empty.
			int end = (item.newText != null ? item.newText.length() : 0) + start;
			fragment.inserting = true;
			text.replace(start, end, item.oldText);
			fragment.inserting = false;
			// Every underline span in the whole text is removed after the replacement, not only
			// those in the changed range.
			Object[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
			int length = spans.length;
			for (int i = 0; i < length; i++) {
				text.removeSpan(spans[i]);
			}
			Selection.setSelection(text, item.oldText == null ? start : item.oldText.length() + start);
		}
	}

	/**
	 * Redo is the mirror of undo: it applies item.newText at the current index and then steps
	 * forward. When index equals the list size there is nothing left to redo.
	 */
	static void redo(final MailSignatureEditorFragment fragment, final UndoHistory history,
			final EditText editText) {
		TextChange item;
		// At the end of the list nothing is redone and the index stays put.
		if (history.count == history.history.size()) {
			item = null;
		} else {
			item = (TextChange) history.history.get(history.count);
			history.count++;
		}
		if (item != null) {
			Editable text = editText.getText();
			int start = item.start;
			// With the same item, redo replaces 4..6 with "xyz" and puts the caret at 7; a null
			// oldText makes it a pure insertion at start.
			int end = (item.oldText != null ? item.oldText.length() : 0) + start;
			fragment.inserting = true;
			text.replace(start, end, item.newText);
			fragment.inserting = false;
			Object[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
			int length = spans.length;
			for (int i = 0; i < length; i++) {
				text.removeSpan(spans[i]);
			}
			Selection.setSelection(text, item.newText == null ? start : item.newText.length() + start);
		}
	}
}
