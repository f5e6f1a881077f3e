/*
 * Carries an activity's result code and optional Intent through a Parcel and prints them readably.
 * writeToParcel and CREATOR must keep the same order of fields: the result code, then a 0/1 flag
 * for whether data is present, then the Intent only when the flag is 1.
 */
package activity.result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/**
 * A parcelable container for the result code and optional data returned from an activity.
 */
class ActivityResult(
    /**
     * An optional Intent carrying result data.
     */
    val data: Intent?,
    /**
     * The integer result code, e.g. [Activity.RESULT_OK], [Activity.RESULT_CANCELED]
     * or a custom value.
     */
    val resultCode: Int
) : Parcelable {
    /**
     * The two standard codes are shown by name and any other code as its number, so a result code
     * of 5 prints as "resultCode=5".
     */
    override fun toString(): String {
        return "ActivityResult{" +
                "resultCode=" +
                when (resultCode) {
                    Activity.RESULT_CANCELED -> "RESULT_CANCELED"
                    Activity.RESULT_OK -> "RESULT_OK"
                    else -> resultCode.toString()
                } +
                ", data=" + data +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // The flag lets the reader know whether an Intent follows, because a missing Intent writes
        // nothing at all.
        val hasData = if (data == null) 0 else 1
        dest.writeInt(hasData)
        data?.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult> =
            object : Parcelable.Creator<ActivityResult> {
                override fun createFromParcel(source: Parcel): ActivityResult {
                    // The reads mirror writeToParcel exactly; if the order changes on only one
                    // side, every later field is misread.
                    val resultCode = source.readInt()
                    val hasData = source.readInt()
                    val data = if (hasData == 1) Intent.CREATOR.createFromParcel(source) else null
                    return ActivityResult(data, resultCode)
                }

                override fun newArray(size: Int): Array<ActivityResult?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
