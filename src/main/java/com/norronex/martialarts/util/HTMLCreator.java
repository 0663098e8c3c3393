/*
 * Builds an HTML page for one publication page by putting one img tag per image slice into a fixed
 * template, then filling in the page number zero-padded to three digits.
 */
package com.norronex.martialarts.util;

public class HTMLCreator {

    private static final String originalContent =
            "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "<title>Page</title>\n" +
            "<meta http-equiv='content-type' content='text/html; charset=ISO-8859-1' />\n" +
            "<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,target-densitydpi=device-dpi' />\n" +
            "</head>\n" +
            "<body style='position:relative;margin:0;'>\n" +
            "<div style='line-height:0'>" +
            "#imgTags#" +
            "</div>" +
            "</body>\n" +
            "</html>";

    public static String createHTML(int page, int slices) {
        String content = "";

        try {
            String imgTags = "";
            // Slices count from 1, so zero or negative slices leave the div empty; for page 7 and
            // 2 slices the src values end in 007_1.jpg and 007_2.jpg.
            for( int i = 1; i <= slices; i++ ) {
                imgTags += "<img id='page#pagenumber#' src='#path##pagenumber#_" + i + ".jpg' alt='page#pagenumber#'/>";
            }

            // The tags are inserted first so the next replace also reaches the page placeholders
            // inside them.
            content = originalContent.replaceAll("#imgTags#", imgTags);
            content = content.replaceAll("#pagenumber#", String.format("%03d", page));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

}
