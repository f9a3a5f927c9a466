/*
 * Carries the arguments for displaying a message (tag, exclusive tags, request code, texts, button
 * labels, list items and extras) and passes between components as a Parcelable. Each text can be
 * given as a literal string or as a string resource ID; the find methods resolve it against
 * Resources and prefer the literal. Instances are assembled through the nested Builder and are
 * immutable, except for the arrays and Bundle they reference. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package jp.co.norvolin.dom.utils;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * メッセージ表示用の引数(titleやボタン等)のラッパークラス
 */
public class MessageParam implements Parcelable {

    /**
     * Identifies the message; it is the only value Builder requires.
     */
    public final String tag;
    public final String[] exclusiveTags;
    public final int requestCode;
    /**
     * Each text is held twice, as a literal string and as a resource ID. An ID of 0 means no
     * resource, and the string wins when both are set.
     */
    private final String title;
    @StringRes
    private final int titleResId;
    private final String message;
    @StringRes
    private final int messageResId;
    private final String positiveButton;
    @StringRes
    private final int positiveButtonResId;
    private final String negativeButton;
    @StringRes
    private final int negativeButtonResId;
    private final String neutralButton;
    @StringRes
    private final int neutralButtonResId;
    /**
     * Stored by reference, so changes the caller makes later show up here until the object is
     * parcelled.
     */
    public final Bundle extra;
    public final String[] items;
    /**
     * Typed as CharSequence, unlike items, but parcelled as plain strings, so styled text loses
     * its spans across a Parcel round trip.
     */
    public final CharSequence[] multiChoiceItems;
    @ArrayRes
    private final int multiChoiceItemsResId;
    public final String versionCode;

    @Nullable
    private static String findInternal(@NonNull Resources resources, String message, int messageResId) {
        String msg = message;
        if (message == null) {
            if (messageResId != 0) {
                msg = resources.getString(messageResId);
            }
        }
        return msg;
    }

    @Nullable
    public String findTitle(Resources resources) {
        return findInternal(resources, title, titleResId);
    }

    @Nullable
    public String findMessage(Resources resources) {
        return findInternal(resources, message, messageResId);
    }

    @Nullable
    public String findPositiveButton(Resources resources) {
        return findInternal(resources, positiveButton, positiveButtonResId);
    }

    @Nullable
    public String findNegativeButton(Resources resources) {
        return findInternal(resources, negativeButton, negativeButtonResId);
    }

    @Nullable
    public String findNeutralButton(Resources resources) {
        return findInternal(resources, neutralButton, neutralButtonResId);
    }

    /**
     * Private: instances come from Builder.build() or from a Parcel.
     */
    private MessageParam(String tag, String[] exclusiveTags, int requestCode, String title, @StringRes int titleResId,
                         String message, @StringRes int messageResId, String positiveButton, @StringRes int positiveButtonResId,
                         String negativeButton, @StringRes int negativeButtonResId, String neutralButton, @StringRes int neutralButtonResId,
                         Bundle extra, String[] items, CharSequence[] multiChoiceItems, @ArrayRes int multiChoiceItemsResId,
                         String versionCode) {
        this.tag = tag;
        this.exclusiveTags = exclusiveTags;
        this.requestCode = requestCode;
        this.title = title;
        this.titleResId = titleResId;
        this.message = message;
        this.messageResId = messageResId;
        this.positiveButton = positiveButton;
        this.positiveButtonResId = positiveButtonResId;
        this.negativeButton = negativeButton;
        this.negativeButtonResId = negativeButtonResId;
        this.neutralButton = neutralButton;
        this.neutralButtonResId = neutralButtonResId;
        this.extra = extra;
        this.items = items;
        this.multiChoiceItems = multiChoiceItems;
        this.multiChoiceItemsResId = multiChoiceItemsResId;
        this.versionCode = versionCode;
    }

    /**
     * Must read in exactly the order writeToParcel writes, because a mismatch shifts every later
     * field. multiChoiceItems comes back as a String array.
     */
    protected MessageParam(Parcel in) {
        tag = in.readString();
        exclusiveTags = in.createStringArray();
        requestCode = in.readInt();
        title = in.readString();
        titleResId = in.readInt();
        message = in.readString();
        messageResId = in.readInt();
        positiveButton = in.readString();
        positiveButtonResId = in.readInt();
        negativeButton = in.readString();
        negativeButtonResId = in.readInt();
        neutralButton = in.readString();
        neutralButtonResId = in.readInt();
        extra = in.readBundle();
        items = in.createStringArray();
        multiChoiceItems = in.createStringArray();
        multiChoiceItemsResId = in.readInt();
        versionCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeStringArray(exclusiveTags);
        dest.writeInt(requestCode);
        dest.writeString(title);
        dest.writeInt(titleResId);
        dest.writeString(message);
        dest.writeInt(messageResId);
        dest.writeString(positiveButton);
        dest.writeInt(positiveButtonResId);
        dest.writeString(negativeButton);
        dest.writeInt(negativeButtonResId);
        dest.writeString(neutralButton);
        dest.writeInt(neutralButtonResId);
        dest.writeBundle(extra);
        dest.writeStringArray(items);
        dest.writeStringArray(toStringArray(multiChoiceItems));
        dest.writeInt(multiChoiceItemsResId);
        dest.writeString(versionCode);
    }

    // 読み込み側がcreateStringArrayで読むため、String配列にして書き込む
    @Nullable
    private static String[] toStringArray(@Nullable CharSequence[] values) {
        if (values == null) {
            return null;
        }
        // The copy keeps the length and positions. Null entries stay null, and every other entry
        // is flattened with toString(), which drops any spans.
        String[] result = new String[values.length];
        for (int index = 0; index < values.length; index++) {
            result[index] = (values[index] == null) ? null : values[index].toString();
        }
        return result;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract: the platform looks up this static CREATOR field to
     * rebuild instances through the Parcel constructor.
     */
    public static final Creator<MessageParam> CREATOR = new Creator<MessageParam>() {
        @Override
        public MessageParam createFromParcel(Parcel in) {
            return new MessageParam(in);
        }

        @Override
        public MessageParam[] newArray(int size) {
            return new MessageParam[size];
        }
    };

    /**
     * A mutable builder in which unset ints stay 0 and unset references stay null. Calling both
     * title(String) and title(int) keeps both values, and findTitle then uses the string.
     */
    public static class Builder {

        private final String tag;
        private String[] exclusiveTags;
        private int requestCode;
        private String title;
        @StringRes
        private int titleResId;
        private String message;
        @StringRes
        private int messageResId;
        private String positiveButton;
        @StringRes
        private int positiveButtonResId;
        private String negativeButton;
        @StringRes
        private int negativeButtonResId;
        private String neutralButton;
        @StringRes
        private int neutralButtonResId;
        private Bundle extra;
        private String[] items;
        private CharSequence[] multiChoiceItems;
        @ArrayRes
        private int multiChoiceItemsResId;
        private String versionCode;

        /**
         * tag is fixed when the builder is created. Every other setter returns this for chaining
         * and may be called again, with the last call winning.
         */
        public Builder(String tag) {
            this.tag = tag;
        }

        public Builder exclusiveTags(String[] exclusiveTags) {
            this.exclusiveTags = exclusiveTags;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder title(@StringRes int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder message(@StringRes int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public Builder positiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder positiveButton(@StringRes int positiveButtonResId) {
            this.positiveButtonResId = positiveButtonResId;
            return this;
        }

        public Builder negativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder negativeButton(@StringRes int negativeButtonResId) {
            this.negativeButtonResId = negativeButtonResId;
            return this;
        }

        public Builder neutralButton(String neutralButton) {
            this.neutralButton = neutralButton;
            return this;
        }

        public Builder neutralButton(@StringRes int neutralButtonResId) {
            this.neutralButtonResId = neutralButtonResId;
            return this;
        }

        public Builder extra(Bundle extra) {
            this.extra = extra;
            return this;
        }

        public Builder items(String[] items) {
            this.items = items;
            return this;
        }

        /**
         * The array is kept by reference and is not copied.
         */
        public Builder multiChoiceItems(@NonNull CharSequence[] multiChoiceItems) {
            this.multiChoiceItems = multiChoiceItems;
            return this;
        }

        public Builder multiChoiceItems(@ArrayRes int multiChoiceItemsResId) {
            this.multiChoiceItemsResId = multiChoiceItemsResId;
            return this;
        }

        public Builder versionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public MessageParam build() {
            // Passes the current values by position, so the order must match the private
            // constructor's parameter list. Later changes to the arrays or Bundle passed in still
            // affect the built object.
            return new MessageParam(tag, exclusiveTags, requestCode, title, titleResId,
                    message, messageResId, positiveButton, positiveButtonResId,
                    negativeButton, negativeButtonResId, neutralButton,
                    neutralButtonResId, extra, items, multiChoiceItems, multiChoiceItemsResId, versionCode);
        }
    }

}
