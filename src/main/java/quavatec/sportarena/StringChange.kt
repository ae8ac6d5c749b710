/*
 * Rewrites HTML from the news feed for display, using chained literal replacements that each apply
 * to every match. text turns both theme wrappers into strong tags and photo captions into small
 * text, and subtitle strips paragraph tags. publishView and video both switch embedded iframes to
 * full width and https and remove links to one external site. video also adds a zero-margin body
 * wrapper and gives the player a fixed height.
 */
package quavatec.sportarena

object StringChange {
    fun text(text: String): String {
        // The theme wrappers are swapped before </div> is replaced, so every </div> in the text,
        // not only the wrapper's, becomes the strong close tag.
        return text.replace(C.theme_dark, C.strong_open).replace("</div>", C.strong_close)
                .replace(C.theme_light, C.strong_open).replace("</div>", C.strong_close)
                .replace(C.phototext_open, "<small>").replace(C.phototext_close, "</small>")
    }

    fun subtitle(text: String): String {
        // Paragraphs run together with no separator: "<p>A</p><p>B</p>" becomes "AB".
        return text.replace("<p>", "").replace("</p>", "")
    }

    internal fun publishView(text: String): String {
        // The \\n in the pattern is a backslash followed by n, so it matches that escaped text and
        // not a line break, because String.replace is literal.
        return text.replace("</p>\\n<p>&nbsp;</p>\\n", "")
                .replace("width=\"800\" height=\"450\"", "width='100%' height='auto'")
                .replace("<p><div style='width: 100%; height: 0px; position: relative; padding-bottom: 70%;'><iframe src='//",
                        "<div style=\"width: 100%; height: 0px; position: relative; padding-bottom: 56.250%;\"><iframe src=\"https://")
                .replace("' frameborder='0' allowfullscreen webkitallowfullscreen mozallowfullscreen scrolling='no' style='width: 100%; height: 100%; position: absolute;'></iframe></div></div><div class='video-container'><div class='area-text white'> </div></p>",
                        "\" frameborder=\"0\" width=\"100%\" height=\"100%\" allowfullscreen style=\"width: 100%; height: 100%; position: absolute;\"></iframe></div>")
                .replace("<a href=\"https://www.favorit.com.ua[^&]*</a>".toRegex(), "").replace("<em>".toRegex(), "<em style=\"margin-left:5px\">")
    }

    fun video(text: String): String {
        // Protocol-relative links to one embed host become https, and the player height is fixed
        // at 540 instead of auto.
        return ("<body style=\"margin: 0; padding: 0\">" + text).replace("</p>\\n<p>&nbsp;</p>\\n", "").replace("//embed.megogo.net", "https://embed.megogo.net")
                .replace("width=\"800\" height=\"450\"", "width='100%' height='540'")
                .replace("<p><div style='width: 100%; height: 0px; position: relative; padding-bottom: 70%;'><iframe src='//",
                        "<div style=\"width: 100%; height: 0px; position: relative; padding-bottom: 56.250%;\"><iframe src=\"https://")
                .replace("' frameborder='0' allowfullscreen webkitallowfullscreen mozallowfullscreen scrolling='no' style='width: 100%; height: 100%; position: absolute;'></iframe></div></div><div class='video-container'><div class='area-text white'> </div></p>",
                        "\" frameborder=\"0\" width=\"100%\" height=\"100%\" allowfullscreen style=\"width: 100%; height: 100%; position: absolute;\"></iframe></div>")
                .replace("<a href=\"https://www.favorit.com.ua[^&]*</a>".toRegex(), "")
    }
}
