/*
 * Static helpers used across the app: input checks for e-mail and EditText fields, a blocklist of
 * words read lazily from the asset unsafewords.csv, and creation of a media folder tree on
 * external storage. It also covers soft keyboard control, a clickable link span, and sending files
 * by e-mail. The e-mail path turns each file path into a FileProvider content URI and prefers a
 * matching mail activity. When no activity handles the intent, it launches a fixed mail package
 * instead. The only shared state is the cached word list.
 */
package com.quadator.einsview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class HelperUtility
{
    public static final int NONE = 0;
    public static final int QWANT_IMAGE = 1;
    public static final int QWANT_VIDEO = 2;
    public static final int CNX_IMAGE = 3;
    public static final int CNX_VIDEO = 4;
    public static final int GOOGLE_VIDEO = 5;
    public static final int DUCKDUCKGO_IMAGE = 6;

    public static String ECLS_FILE_EXT = "ecls";
    /**
     * Built once when the class loads, giving ".ecls"; reassigning ECLS_FILE_EXT later does not
     * change it.
     */
    public static String ECLS_FILE_EXT_STEM = "." + ECLS_FILE_EXT;

    private final static String K9_MAIL_PACKAGE = "com.fsck.k9";
    /**
     * Null until the first IsSafeWord call; after that the loaded list is kept, even when it came
     * back empty.
     */
    private static List<String> mUnsafeWordsList;

    public static boolean isValidEmail(final String target) {
        // Null and empty input return false before the pattern runs; the whole string must match,
        // not a part of it.
        if (target != null && !target.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(target).matches())
            return true;
        else
            return false;
    }

    /**
     * Each line of the asset becomes one entry as read, with no trimming or case change; on
     * IOException the lines read so far are returned.
     */
    private static List<String> readUnsafeWordsFile(){
        List<String> strList = new ArrayList<>();

        try {
            InputStream stream = EinsClassApp.getAppContext().getAssets().open("unsafewords.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            String line;
            while ((line = reader.readLine()) != null) {
                strList.add(line);
            }
            reader.close();
        } catch (IOException e){
            e.printStackTrace();
        }

        return strList;
    }

    /**
     * Compares the lower-cased input against each entry as a whole string. With an entry "foo",
     * the input "Foo" is unsafe but "foo bar" is safe, and entries holding capitals never match.
     * Null input counts as safe.
     */
    public static boolean IsSafeWord(String searchText){
        if (mUnsafeWordsList == null) {
            mUnsafeWordsList = HelperUtility.readUnsafeWordsFile();
        }

        if (searchText != null) {
            for (String word : mUnsafeWordsList) {
                if (word.equals(searchText.toLowerCase())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Null views and text of only whitespace both count as empty.
     */
    public static boolean isEmpty(EditText etText) {
        if (etText == null || etText.getText() == null || etText.getText().toString().trim().length() == 0)
            return true;
        else
            return false;
    }

    //Creates the external file hierarchy needed for media management
    public static void createMediaDirs()
    {
        Timber.d("creating media dirs");
        // Folders are created under CNX at the root of external storage; existing ones are left as
        // they are, and mkdirs on a subfolder also creates CNX if it is missing.
        File baseDir = Environment.getExternalStorageDirectory();
        if (null != baseDir) {
            File dir = new File(baseDir, "CNX");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File imageDir = new File(baseDir + "/CNX", "Images");
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            File videoDir = new File(baseDir + "/CNX", "Videos");
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }
            File recordingsDir = new File(baseDir + "/CNX", "Recordings");
            if (!recordingsDir.exists()) {
                recordingsDir.mkdirs();
            }

            File classesDir = new File(baseDir + "/CNX", "Classes");
            if(!classesDir.exists())
            {
                classesDir.mkdirs();
            }

            File documentDir = new File(baseDir + "/CNX", "Documents");
            if(!documentDir.exists())
            {
                documentDir.mkdirs();
            }
        }
    }

    // show/hide keypad
    public static void setKeyboardHidden(Context context, boolean hidden, EditText view)
    {
        // Without an InputMethodManager the call only logs a warning.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            if (hidden) {
                // Hiding also clears the field's focus; showing leaves focus as it is.
                view.clearFocus();
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                imm.showSoftInput(view,0);
            }
        }
        else
            Timber.w("setKeyboardHidden failed");
    }

    /**
     * linkName must occur in text, or startIndex is -1 and the span range is invalid. The span
     * runs from its first occurrence to the end of its last: for text "see terms and terms" and
     * linkName "terms" it covers 4 to 19.
     */
    public static TextView createLink(TextView textView, String text, String linkName, ClickableSpan clickableSpan)
    {
        SpannableString ss = new SpannableString(text);
        int startIndex = text.indexOf(linkName);
        int stopIndex = text.lastIndexOf(linkName) + linkName.length();

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins it and text
        // inserted at its end does not.
        ss.setSpan(clickableSpan, startIndex, stopIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // The link movement method is what lets the ClickableSpan receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    public static void sendEmailMultipleFiles(Context context, String emailAddress, String subject, String emailText,
                                              ArrayList<String> filePath) {

        try {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            /*Choose provider dynamically */
            String pkgName = context.getApplicationContext().getPackageName();
            // The authority must match the provider's declaration, and FileProvider.getUriForFile
            // throws IllegalArgumentException for a file outside its configured paths.
            String providerName = pkgName + ".provider";

            for (int index = 0; index < filePath.size(); index++) {
                File file = new File(filePath.get(index));
                Uri fileUri = FileProvider.getUriForFile(context, providerName, file);
                uris.add(fileUri);
            }

            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddress});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
            emailIntent.setType("message/rfc822");
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Lets the receiving app read the attached content URIs.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resInfos = packageManager.queryIntentActivities(emailIntent, 0);
            ResolveInfo gmailInfo = null;
            // When several activities match, the last one in the list is chosen.
            for (ResolveInfo resInfo: resInfos) {
                if (resInfo.activityInfo.packageName.contains(".gm.") ||
                        resInfo.activityInfo.name.toLowerCase().contains("gmail")){
                    gmailInfo = resInfo;
                }
            }

            boolean gmailExists = gmailInfo != null;

            if(gmailExists) {
                // Setting the class name makes the intent explicit for that activity.
                emailIntent.setClassName(gmailInfo.activityInfo.packageName, gmailInfo.activityInfo.name);
            }
            // With no activity for the send intent, the fixed mail package is launched instead.
            if (resInfos == null || resInfos.size() == 0)
            {
                Timber.d("No Email app found... launching K9 Mail");
                launchK9Mail(context, emailAddress, subject, emailText, uris);
            }
            else
            {
                Timber.d("One or more Email app found...creating chooser");
                context.startActivity(Intent.createChooser(emailIntent, "Choose an email application..."));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged and then rethrown to the caller.
            throw e;
        }
    }

    private static void launchK9Mail(Context context, String toMail, String subject, String message, ArrayList<Uri> filesToUpload) {
        Timber.d("launchK9Mail");
        // Null when the package is not installed, in which case nothing is sent and only a warning
        // is logged.
        Intent sendIntent = context.getPackageManager().getLaunchIntentForPackage(K9_MAIL_PACKAGE);
        if (sendIntent == null) {
            Timber.w("K9 Mail is not installed");
            return;
        }
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launch intent's action is replaced with ACTION_SENDTO, and the same recipient,
        // subject, text and attachments are added.
        sendIntent.setAction(Intent.ACTION_SENDTO);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {toMail});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message); // Put text email

        sendIntent.setType("message/rfc822");
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToUpload); // Put the attachments
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(sendIntent);
    }
}
