/*
 * Plain JUnit checks of two rules with no Android runtime: the status and button texts for each
 * status number, and the HTML HTMLCreator builds for one page.
 */
package com.norronex.martialarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norronex.martialarts.model.PublicationInfo;
import com.norronex.martialarts.util.HTMLCreator;

import org.junit.Test;

public class RulesTest {

    @Test
    public void statusAndButtonTextsFollowTheStatus() {
        // Row i holds the texts for status i, so the statuses run 0 to 8; the last row shows that
        // status 8 reads the same as status 0.
        String[][] expected = {
                {"Not Download", "Download"}, {"Connecting", "Cancel"}, {"Connect Error", "Try Again"},
                {"Downloading", "Pause"}, {"Pause", "Resume"}, {"Download Error", "Try Again"},
                {"Decompressing", "Cancel"}, {"Ready", "Open"}, {"Not Download", "Download"}};
        PublicationInfo info = new PublicationInfo();
        for (int status = 0; status < expected.length; status++) {
            info.setStatus(status);
            assertEquals(expected[status][0], info.getStatusText());
            assertEquals(expected[status][1], info.getButtonText());
        }
    }

    @Test
    public void htmlHasOneImageASliceNamedByThePage() {
        // Page 7 with 2 slices: the page number is padded to three digits, and each slice becomes
        // an image 007_1.jpg, 007_2.jpg after the #path# placeholder, both with id page007. With 0
        // slices only the empty wrapping div is left.
        String html = HTMLCreator.createHTML(7, 2);
        assertTrue(html.contains("<img id='page007' src='#path#007_1.jpg' alt='page007'/>"
                + "<img id='page007' src='#path#007_2.jpg' alt='page007'/>"));
        assertTrue(HTMLCreator.createHTML(7, 0).contains("<div style='line-height:0'></div>"));
    }
}
