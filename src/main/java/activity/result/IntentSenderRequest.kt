package activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * A parcelable request holding an [IntentSender] with an optional fill-in intent and flags.
 */
class IntentSenderRequest(
    /**
     * The [IntentSender] to launch.
     */
    val intentSender: IntentSender,
    /**
     * An optional "fill-in" [Intent]; may be null if none is necessary.
     */
    val fillInIntent: Intent?,
    /**
     * A mask of bits that indicates which values the "fill-in" intent should be
     * replacing in the base Intent when it is launched.
     */
    val flagsMask: Int,
    /**
     * Desired values for any bits set in flagsMask specified in the "fill-in" intent.
     */
    val flagsValues: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        // writeParcelable records null, so a missing fill-in intent reads back as null.
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest> =
            object : Parcelable.Creator<IntentSenderRequest> {
                override fun createFromParcel(source: Parcel): IntentSenderRequest {
                    val intentSender: IntentSender? = source.readParcelable(
                        IntentSender::class.java.classLoader
                    )
                    val fillInIntent: Intent? = source.readParcelable(Intent::class.java.classLoader)
                    val flagsMask = source.readInt()
                    val flagsValues = source.readInt()
                    // Throws IllegalArgumentException if the parcel held no sender, because the
                    // constructor requires one.
                    return IntentSenderRequest(requireNotNull(intentSender), fillInIntent, flagsMask, flagsValues)
                }

                override fun newArray(size: Int): Array<IntentSenderRequest?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
