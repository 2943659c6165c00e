/*
 * Builds the signature text once the title bar's save button fires, after its delay, and passes it
 * to the editor fragment's listener. In rich mode (editorMode 0) the editor's spans are converted
 * to HTML and adjacent duplicate tags are merged. In the other mode the source text is sent with
 * htmlMarker in front. Empty or text-free content is reported as an empty string, and nothing is
 * reported when the listener is null.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.zendato.email.lite.blue.html.HtmlConverter;
import com.zendato.email.lite.blue.util.HtmlText;

final class SaveSignatureRunnable implements Runnable {
    final TitleBarClickListener4 clickListener;

    SaveSignatureRunnable(TitleBarClickListener4 listener) {
        clickListener = listener;
    }

    @Override
    public final void run() {
        String lines;
        if (clickListener.fragment.editorMode == 0) {
            Editable editable = clickListener.fragment.richEditor.getText();
            // Empty rich text is saved as an empty string without running any conversion.
            if (TextUtils.isEmpty(editable.toString())) {
                if (clickListener.fragment.listener != null) {
                    clickListener.fragment.listener.onSaved("");
                    return;
                }
                return;
            }
            // spell-check suggestion spans are not part of the signature
            if (Build.VERSION.SDK_INT >= 14) {
                CharacterStyle[] characterStyleArr = editable.getSpans(0, editable.length(), CharacterStyle.class);
                for (int i = 0; i < characterStyleArr.length; i++) {
                    // Spans are matched by class name rather than by instanceof; every other
                    // character style is kept.
                    if (characterStyleArr[i].getClass().getName().equals("android.text.style.SuggestionSpan")) {
                        editable.removeSpan(characterStyleArr[i]);
                    }
                }
            }
            Spanned spanne = editable;
            // Merges tags left side by side by the converter. Example:
            // <strong>a</strong><strong>b</strong> becomes <strong>ab</strong>, and a doubled <p>
            // or <br> collapses to one.
            lines = HtmlConverter.toHtml(spanne).replace("<p><p>", "<p>").replace("</p></p>", "</p>").replace("<br><br>", "<br>").replace("</strong>" + "<strong>", "").replace("</em>" + "<em>", "").replace("</u>" + "<u>", "").replace("</strike>" + "<strike>", "").replace("</blockquote>" + "<blockquote>", "");
            String plainText = HtmlText.toPlainText(lines);
            // HTML that holds no plain text is saved as empty rather than as bare markup.
            if (TextUtils.isEmpty(lines) || TextUtils.isEmpty(plainText)) {
                if (clickListener.fragment.listener != null) {
                    clickListener.fragment.listener.onSaved("");
                }
            } else if (clickListener.fragment.listener != null) {
                clickListener.fragment.listener.onSaved(lines);
            }
        } else {
            // HTML mode: the source text is passed on as typed, without parsing or tidying.
            String htmlText = clickListener.fragment.htmlEditor.getText().toString();
            if (TextUtils.isEmpty(htmlText)) {
                if (clickListener.fragment.listener != null) {
                    clickListener.fragment.listener.onSaved("");
                }
            } else if (clickListener.fragment.listener != null) {
                StringBuffer stringBuffer = new StringBuffer();
                // Only this branch prefixes htmlMarker; the rich-mode output above is saved
                // without it.
                stringBuffer.append(MailSignatureEditorFragment.htmlMarker).append(htmlText);
                clickListener.fragment.listener.onSaved(stringBuffer.toString());
            }
        }
    }
}
