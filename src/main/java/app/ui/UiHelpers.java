/*
 * Static UI helpers that format epoch-millisecond times as default-locale date or short time text,
 * open a chooser to send an email, and show a centred toast built from a custom layout.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilio.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiHelpers {
    public static String formatDate(long time) {
        Date d = new Date(time);
        // Uses the default date style and locale of the JVM.
        return DateFormat.getDateInstance().format(d);
    }

    public static String formatTime(long time) {
        Date d = new Date(time);
        // Uses the SHORT time style, which shows hours and minutes only.
        return SimpleDateFormat.getTimeInstance(DateFormat.SHORT,
                Locale.getDefault()).format(d);
    }

    public static void sendEmail(String email, String subject,
                                 String message, Activity activity) {
        String[] TO = {email};

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, TO); // recipients
        intent.putExtra(Intent.EXTRA_SUBJECT, subject); // title
        intent.putExtra(Intent.EXTRA_TEXT, message); // body
        // Request code 1 comes back to the activity's onActivityResult when the chosen app
        // returns.
        activity.startActivityForResult(Intent.createChooser(intent, "Send mail..."), 1);
    }

    public static void showToast(String message, int duration, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Calling the layout
        View layout = inflater.inflate(R.layout.custom_toast_view, null);

        // set text to toast
        TextView customToastMessageTextView = layout.findViewById(R.id.customToastText);
        // If the layout has no view with that id, the toast still shows, but without the message.
        if (customToastMessageTextView != null) {
            customToastMessageTextView.setText(message);
        }
        //Creating the Toast object
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        // Centres the toast on the screen with no x or y offset.
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);
        toast.show();
    }
}
