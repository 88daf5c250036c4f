/*
 * The setters only store values that show() reads when it builds the dialog, so they must be
 * called before show(). show() first checks a boolean in private shared preferences: if it is set,
 * no dialog appears and the callback gets onAccept(false). Otherwise Accept stores the flag and
 * calls onAccept(true), Cancel calls onCancel without storing anything, and the dialog is not
 * cancelable by back press.
 */
package privacypolicy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Replacement for an outside privacy-policy dialog library, under the names its callers use: a
 * title, a subtitle whose {accept}, {terms}..{/terms} and {privacy}..{privacy} marks become the
 * accept word and links to the two URLs, the policy lines, and Accept and Cancel buttons. The
 * acceptance is stored; once accepted, show() shows nothing.
 */
public class PrivacyPolicyDialog {
    private static final String PREFS = "privacy_policy_dialog";
    private static final String ACCEPTED = "accepted";
    private static final String ACCEPT = "Accept";

    private final Context context;
    private final String termsUrl;
    private final String privacyUrl;
    private final List<String> lines = new ArrayList<>();
    private Callback callback;
    private int acceptColor = Color.BLACK;
    private int titleColor = Color.BLACK;
    private String title = "";
    private String subtitle = "";

    public PrivacyPolicyDialog(Context context, String termsUrl, String privacyUrl) {
        this.context = context;
        this.termsUrl = termsUrl;
        this.privacyUrl = privacyUrl;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    public void setAcceptColor(int acceptColor) {
        this.acceptColor = acceptColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void show() {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(ACCEPTED, false)) {
            if (callback != null) {
                callback.onAccept(false);
            }
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(20);
        content.addView(titleView);
        TextView subtitleView = new TextView(context);
        subtitleView.setText(Html.fromHtml(subtitleHtml()));
        subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(subtitleView);
        for (String line : lines) {
            TextView lineView = new TextView(context);
            lineView.setText(line);
            lineView.setPadding(0, padding / 2, 0, 0);
            content.addView(lineView);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(scrollView)
                .setCancelable(false)
                .setPositiveButton(ACCEPT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(ACCEPTED, true).apply();
                        if (callback != null) {
                            callback.onAccept(true);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(acceptColor);
    }

    /**
     * The {privacy} mark both opens and closes its link.
     */
    private String subtitleHtml() {
        String html = subtitle.replace("{accept}", "<b>" + ACCEPT + "</b>")
                .replace("{terms}", "<a href=\"" + termsUrl + "\">").replace("{/terms}", "</a>");
        html = html.replaceFirst("\\{privacy\\}", Matcher.quoteReplacement("<a href=\"" + privacyUrl + "\">"));
        return html.replaceFirst("\\{privacy\\}", "</a>");
    }

    public interface Callback {
        void onAccept(boolean dialogShown);

        void onCancel();
    }
}
