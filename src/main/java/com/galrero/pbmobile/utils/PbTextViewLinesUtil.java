/*
 * Works out how many lines a TextView's text would take at a given width without laying out the
 * view itself. It measures a StaticLayout built from the view's text, paint, alignment, spacing
 * and font padding settings. From API 23 it uses the builder, which also copies break strategy,
 * hyphenation, max lines, justification and ellipsizing. Older versions use the constructor. The
 * count is then capped by the view's maxLines.
 */
package com.galrero.pbmobile.utils;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

public class PbTextViewLinesUtil
{
    /**
     * 已知宽度，取文字最大行数
     *
     * @param textView
     * @param textViewWidth
     * @return
     */
    public static int getTextViewLines(TextView textView, int textViewWidth) {
        // Compound padding covers padding plus any compound drawables; width 300 with 20 on each
        // side leaves 260 for text.
        int availableTextWidth = textViewWidth - textView.getCompoundPaddingStart() - textView.getCompoundPaddingEnd();

        StaticLayout staticLayout;
        // StaticLayout.Builder exists only from API 23, hence the split into two builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            staticLayout = buildStaticLayout(textView, availableTextWidth);
        } else {
            staticLayout = buildStaticLayoutLegacy(textView, availableTextWidth);
        }
        int lines = staticLayout.getLineCount();
        int maxLines = textView.getMaxLines();
        // Caps the count at the TextView's maxLines; an unlimited setting is a large value and a
        // pixel height cap gives -1, so in both cases the real line count wins.
        return (maxLines == -1 || maxLines > lines) ? lines : maxLines;
    }

    /**
     * Build StaticLayout
     *
     * @param  textView
     * @param textViewWidth
     * @return StaticLayout
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static StaticLayout buildStaticLayout(TextView textView, int textViewWidth) {
        // Lays out the whole text; a maxLines of -1 is passed on as Integer.MAX_VALUE so the
        // builder applies no limit.
        StaticLayout.Builder staticLayoutBuilder = StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), textViewWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());
        // Justification mode can only be read and set from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            staticLayoutBuilder.setJustificationMode(textView.getJustificationMode());
        }

        // Ellipsizing is copied only when the view has an ellipsize mode and no key listener, and
        // then it uses the full text width.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            staticLayoutBuilder.setEllipsize(textView.getEllipsize())
                    .setEllipsizedWidth(textViewWidth);
        }

        return staticLayoutBuilder.build();
    }

    /**
     *  Build StaticLayout.
     *  For compatible
     *
     * @param  textView
     * @param textViewWidth
     * @return StaticLayout
     */
    private static StaticLayout buildStaticLayoutLegacy(TextView textView, int textViewWidth) {
        StaticLayout staticLayout;
        // The constructor takes the spacing multiplier before the extra, the reverse of the
        // builder call. It has no break strategy, hyphenation or max lines, so counts can differ
        // from the newer path.
        staticLayout = new StaticLayout(textView.getText(),
                0,
                textView.getText().length(),
                textView.getPaint(),
                textViewWidth,
                Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(),
                textView.getIncludeFontPadding(),
                textView.getEllipsize(),
                textViewWidth);
        return staticLayout;
    }
}
