/*
 * Checks that ActivityResult and IntentSenderRequest keep every field through a Parcel write and
 * read, and that ActivityResult's toString prints standard result codes by name and other codes as
 * plain numbers. It also checks that RequestCodeGenerator stays at or above 65536. Each parcel
 * check goes through roundTrip, which writes the value, rewinds the parcel and reads it back with
 * the type's CREATOR.
 */
package activity.result

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Binder
import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityResultTest {

    /**
     * Writes into a pooled Parcel and rewinds to position 0 before reading, because the read must
     * start where the write began. The parcel is recycled only after createFromParcel has built
     * the copy.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun resultsSurviveAParcelAndNameTheStandardCodes() {
        // The string extra shows that the Intent's bundle crosses the parcel, not only the result
        // code.
        val back = roundTrip(ActivityResult(Intent("pick").putExtra("qrCodeData", "abc"), Activity.RESULT_OK), ActivityResult.CREATOR)
        assertEquals(Activity.RESULT_OK, back.resultCode)
        assertEquals("abc", back.data!!.getStringExtra("qrCodeData"))
        assertTrue(back.toString().startsWith("ActivityResult{resultCode=RESULT_OK, data=Intent"))

        // Code 7 is not a standard code, so toString prints the number itself; null data must come
        // back as null.
        val empty = roundTrip(ActivityResult(null, 7), ActivityResult.CREATOR)
        assertNull(empty.data)
        assertEquals("ActivityResult{resultCode=7, data=null}", empty.toString())
        assertEquals("ActivityResult{resultCode=RESULT_CANCELED, data=null}", ActivityResult(null, Activity.RESULT_CANCELED).toString())
    }

    @Test
    fun intentSenderRequestsSurviveAParcel() {
        val sender = IntentSender(Binder())
        // The mask and value differ (3 and 1), so reading them back swapped would fail the
        // assertions below.
        val back = roundTrip(IntentSenderRequest(sender, null, 3, 1), IntentSenderRequest.CREATOR)
        assertEquals(sender, back.intentSender)
        assertNull(back.fillInIntent)
        assertEquals(3, back.flagsMask)
        assertEquals(1, back.flagsValues)
        // A second request with a non-null fill-in intent checks that its action survives.
        val filled = roundTrip(IntentSenderRequest(sender, Intent("fill"), 0, 0), IntentSenderRequest.CREATOR)
        assertEquals("fill", filled.fillInIntent!!.action)
    }

    @Test
    fun requestCodesAreAtLeast65536() {
        // Each of 200 draws must be at least 65536, so no code fits in the lower 16 bits.
        repeat(200) { assertTrue(RequestCodeGenerator() >= 65536) }
    }
}
