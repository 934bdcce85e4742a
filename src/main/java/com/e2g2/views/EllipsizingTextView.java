/*
 * Shows text cut down to maxLines and ends it with an ellipsis, while keeping the full text for
 * getText(). Every outside setText stores the text in fullText and marks it for shortening. Before
 * Android 6.0, onMeasure shortens it for the available width: it lays the text out with a
 * StaticLayout, trims it back word by word, and writes the result with a guarded super.setText so
 * the full text is not overwritten. From 6.0 on, the framework's END ellipsizing does the work
 * instead.
 */
package com.e2g2.views;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that cuts long text off at its last allowed line ({@code maxLines}) and ends it with
 * an ellipsis. On Android 6.0 and later the framework does this itself, so the view only makes
 * sure the ellipsis mode is END and the text returned by {@link #getText()} stays complete. On
 * older versions the shown text is shortened here, because those versions ellipsize multi-line
 * text unreliably.
 */
public class EllipsizingTextView extends TextView {

    private static final String ELLIPSIS = "\u2026";

    /** Whether this view shortens the text itself (pre-M only). */
    private static final boolean MANUAL = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

    // No initialisers on these fields: TextView's constructor calls setText before they would run.
    private CharSequence fullText;
    /**
     * True only while applyEllipsis installs the shortened text, so setText does not save it as
     * the full text.
     */
    private boolean settingShortenedText;
    /**
     * Set by any change that can alter line breaks; onMeasure clears it once the text has been
     * shortened again.
     */
    private boolean needsEllipsize;
    /**
     * The content width last shortened for; a different width forces a new pass even with nothing
     * else changed.
     */
    private int lastWidth;

    public EllipsizingTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!MANUAL && getEllipsize() == null) {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        if (MANUAL) {
            // The text is shortened here; the framework must not ellipsize a second time.
            setEllipsize(null);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only outside calls reach this branch; the shortened text set during applyEllipsis must
        // not replace fullText.
        if (!settingShortenedText) {
            fullText = text;
            needsEllipsize = true;
        }
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        needsEllipsize = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        needsEllipsize = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width has no limit to fit against, so no shortening happens in that case.
        if (MANUAL && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // The usable width leaves out compound padding, so the text is laid out as wide as the
            // TextView draws it.
            int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            if (width > 0 && (needsEllipsize || width != lastWidth)) {
                lastWidth = width;
                needsEllipsize = false;
                applyEllipsis(width);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyEllipsis(int width) {
        CharSequence source = fullText != null ? fullText : "";
        int maxLines = getMaxLines();
        CharSequence result = source;
        // Integer.MAX_VALUE is TextView's value when no line limit is set, so the text is left
        // whole; an empty text is never shortened.
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE && source.length() > 0) {
            Layout layout = createLayout(source, width);
            if (layout.getLineCount() > maxLines) {
                // getLineEnd(maxLines - 1) is the offset just after the last allowed line, the
                // first point to try cutting at.
                result = shorten(source, layout.getLineEnd(maxLines - 1), width, maxLines);
            }
        }
        // Skipping an unchanged text avoids a setText that would request another layout for
        // nothing.
        if (!TextUtils.equals(result, getText())) {
            settingShortenedText = true;
            try {
                // The try/finally puts the flag back even if setText throws, so later outside
                // calls are still saved as full text.
                super.setText(result, BufferType.NORMAL);
            } finally {
                settingShortenedText = false;
            }
        }
    }

    /** Cuts the text back from {@code end} until it fits with an ellipsis added. */
    private CharSequence shorten(CharSequence source, int end, int width, int maxLines) {
        // Each pass drops trailing whitespace, adds the ellipsis and tests the fit, then moves
        // back one word. For example, "one two three" with end at 8 tries "one two…", and if that
        // takes too many lines, it steps back to the space at 3 and tries "one…".
        while (end > 0) {
            int cut = end;
            while (cut > 0 && Character.isWhitespace(source.charAt(cut - 1))) {
                cut--;
            }
            SpannableStringBuilder candidate = new SpannableStringBuilder(source, 0, cut);
            candidate.append(ELLIPSIS);
            if (createLayout(candidate, width).getLineCount() <= maxLines) {
                return candidate;
            }
            // Step back to the previous word if there is one, otherwise one character.
            int previousSpace = -1;
            // The loop stops above index 0, so a space at the very start is never chosen and the
            // fallback is one character back.
            for (int i = cut - 1; i > 0; i--) {
                if (Character.isWhitespace(source.charAt(i))) {
                    previousSpace = i;
                    break;
                }
            }
            end = previousSpace > 0 ? previousSpace : cut - 1;
        }
        // Reached only when no prefix fits, leaving the bare ellipsis.
        return ELLIPSIS;
    }

    @SuppressWarnings("deprecation")
    private Layout createLayout(CharSequence text, int width) {
        // Uses the view's paint, spacing and font padding so the line count matches what the
        // TextView itself will draw.
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
