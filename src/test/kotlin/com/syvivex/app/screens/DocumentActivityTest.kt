/*
 * Opens DocumentActivity with the TERMS type and checks the spans on its rendered content. These
 * cover heading size, bold and italic, monospace for three code forms, numbered, bullet and margin
 * items, a line background, and a clickable link that starts a view intent. Back finishes the
 * screen, and a missing type makes setup throw.
 */
package com.syvivex.app.screens

import android.content.Intent
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import com.syvivex.app.screens.document.DocumentActivity
import com.syvivex.app.screens.document.model.DocumentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spans.NumberedItemSpan

@RunWith(RobolectricTestRunner::class)
class DocumentActivityTest {
    /**
     * Only the first occurrence of part is checked. The filter is needed because getSpans also
     * returns spans that merely overlap that range.
     */
    private inline fun <reified T> Spanned.on(part: String) = indexOf(part).let { at ->
        getSpans(at, at + part.length, T::class.java).filter { getSpanStart(it) <= at && getSpanEnd(it) >= at + part.length }
    }

    @Test
    fun termsShowEachElementWithClickableLinksUnderTheirTitle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DocumentActivity::class.java).putExtra("documentType", DocumentType.TERMS)
        val activity = Robolectric.buildActivity(DocumentActivity::class.java, intent).setup().get()
        val content = activity.binding.content
        val text = content.text as Spanned
        assertEquals("Terms of Use", activity.binding.title.text.toString())
        assertTrue(text.startsWith("Terms of Use\n\nThis app helps you and your parent keep track of chores, goals and rewards.\nPlease read"))
        // The heading is drawn at twice the normal size.
        assertEquals(2f, text.on<RelativeSizeSpan>("Terms of Use").single().sizeChange)
        // StyleSpan style 1 is Typeface.BOLD and 2 is Typeface.ITALIC.
        assertEquals(1, text.on<StyleSpan>("chores").single().style)
        assertEquals(2, text.on<StyleSpan>("really").single().style)
        // Inline code, the indented block and the fenced block.
        assertEquals(3, text.getSpans(0, text.length, TypefaceSpan::class.java).count { it.family == "monospace" })
        // The code block text must sit under exactly one monospace span.
        assertEquals(1, text.on<TypefaceSpan>("Balance: 35 coins").size)
        // The second ordered item carries its own number text.
        assertEquals("2.", text.on<NumberedItemSpan>("Mark a chore").single().number)
        assertEquals(1, text.on<BulletSpan>("Coins and stars").size)
        assertEquals(1, text.on<LeadingMarginSpan>("Be honest and kind.").size)
        // The line of a non-breaking space carries exactly one LineBackgroundSpan.
        assertEquals(1, text.on<LineBackgroundSpan>("\u00a0").size)
        assertTrue("A coin" in text)

        // Without LinkMovementMethod the ClickableSpan would not receive taps on the text.
        assertTrue(content.movementMethod is LinkMovementMethod)
        // Calling onClick directly starts a VIEW intent for the link's address.
        text.on<ClickableSpan>("Privacy Policy").single().onClick(content)
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/privacy", link.action to link.dataString)

        activity.binding.backButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun documentWithoutItsTypeFails() {
        // Without the documentType extra, setup throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { Robolectric.buildActivity(DocumentActivity::class.java).setup() }
    }
}
