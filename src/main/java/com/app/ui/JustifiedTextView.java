package com.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Creates a TextView which has right border.
 */
public class JustifiedTextView extends TextView {

    /**
     * viewWidth indicates the width of this TextView.
     */
    private int viewWidth;
    /**
     * Determines y location of text (top to bottom).
     */
    private int baselineY;
    /**
     * Extra space added between characters.
     */
    private float extraSpacing = 0.0f;
    /**
     * The height of one line.
     */
    private int lineHeight;
    /**
     * Total number of lines.
     */
    private int lineCount;
    /**
     * Loops over the lines by using the Layout class.
     */
    private int lineIndex = 0;
    /**
     * The line after lineIndex.
     */
    private int nextLineIndex = 0;

    private int lineStart;
    private int lineEnd;
    private int nextLineStart;
    private int nextLineEnd;
    private float lastLineWidth;
    private String lastLineText;
    private String nextLineText;

    public JustifiedTextView(Context context) {
        super(context);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 每次绘制前重置绘制状态
     */
    private void resetState() {
        baselineY = 0;
        extraSpacing = 0.0f;

        lineStart = 0;
        lineEnd = 0;
        nextLineStart = 0;
        nextLineEnd = 0;

        lastLineWidth = 0.0f;
        lastLineText = "";
        nextLineText = "";
        lineHeight = 0;
        lineIndex = 0;
        nextLineIndex = 0;
    }

    /**
     * Causes each character to be drawn spaced out evenly from the left to the right of the
     * rect, taking into account a given drawnWidth, which is the actual width of the text.
     *
     * @param canvas       The Canvas to which the character is drawn.
     * @param line         The line that we want drawn.
     * @param extraSideGap An offset added to x-coordinate to push text to the right.
     */
    private float drawJustifiedLine(Canvas canvas, String line, float drawnWidth, int y, float extraSideGap) {
        // Number of gaps between the characters of the line.
        int spacesLength = line.length() - 1;
        // Length of the newly added space.
        float spaceLength;

        //处理有缩进的情况，缩进换算两个空格带来的效果
        if (hasLeadingSpaces(line)) {
            String str = StringDecoder.decode(new byte[]{}, 135);
            canvas.drawText(str, extraSideGap, y, getPaint());
            extraSideGap += StaticLayout.getDesiredWidth(StringDecryptor.decrypt2(new byte[]{}, 192), getPaint());
            line = line.substring(3);
            spacesLength -= 3;
        }

        String firstTwo = "";
        int charIndex = 0;
        // 开头的两个全角空格整体绘制，不加间距
        if (line.length() > 2 && line.charAt(0) == (char) 12288 && line.charAt(1) == (char) 12288) {
            // firstTwo = 前两个字符
            firstTwo = line.substring(0, 2);
            float width = StaticLayout.getDesiredWidth(firstTwo, getPaint());
            charIndex = 2;
            canvas.drawText(firstTwo, extraSideGap, y, getPaint());
            extraSideGap += width;
        }
        spaceLength = (viewWidth - drawnWidth) / spacesLength;

        while (charIndex < line.length()) {
            char c = line.charAt(charIndex);
            String letter = String.valueOf(c);
            float letterWidth = StaticLayout.getDesiredWidth(letter, getPaint());
            canvas.drawText(letter, extraSideGap, y, getPaint());
            // Increment where the next character is drawn at by adding the
            // width of the current character + spaceLength.
            extraSideGap += letterWidth + spaceLength;
            ++charIndex;
        }
        return spaceLength;
    }

    /**
     * Counts the line's length (including spacing), and if that length is about to spill over the
     * rect's width, reduce amount of spacing.
     */
    private float computeSpacing(String text, float lineWidth, float spacing) {
        if (text == null || TextUtils.isEmpty(text)) {
            return spacing;
        }
        float letterWidth;

        // lineLength is the length text will be when we finish adding
        // spacing and characters.
        float lineLength;

        letterWidth = StaticLayout.getDesiredWidth(text.substring(text.length() - 1), getPaint());
        lineLength = lineWidth;
        for (int i = 0; i < text.length(); i++) {
            lineLength = lineLength + StaticLayout.getDesiredWidth(String.valueOf(text.charAt(i)), getPaint()) + spacing;
        }
        lineLength = lineLength + letterWidth;
        if (lineLength >= viewWidth) {
            // Length was getting too long, so reduce spacing.
            spacing -= spacing / 3;
        }
        return spacing;
    }


    //绘制编号标记，用较长行的第一个来绘制，但是需要缩进两个空格的距离
    private void drawLineWithIndent(Canvas canvas, String lastLine, float extraSpacing) {
        if (lastLine == null || lastLine.isEmpty() || lastLine.length() < 2) {
            return;
        }
        String firstTwo = lastLine.substring(0, 2);//前两个字符
        String rest = lastLine.substring(2);//剩余字符

        // 绘制前两个字符
        canvas.drawText(firstTwo, 0, extraSpacing, getPaint());

        // 计算缩进宽度（根据需要调整）
        float indent = StaticLayout.getDesiredWidth(firstTwo.substring(0, 1), getPaint()) + StaticLayout.getDesiredWidth(firstTwo.substring(1, 2), getPaint());

        // 绘制剩余文本
        if (!isWrappable(rest) || lineIndex == lineCount - 1) {
            // 每行都有右边框，但最后一行没有。
            drawSpacedText(canvas, rest, indent);
        } else {
            this.extraSpacing = drawJustifiedLine(canvas, rest, lastLineWidth, baselineY, indent);
        }
    }

    //判断两个空格的情况
    private boolean hasLeadingSpaces(String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    //没有右border的时候，一样计算间距，不过不扩大
    private void drawSpacedText(Canvas canvas, String text, float gap) {
        float lineWidth = gap;
        int charIndex = 0;

        // Default space to 0.
        extraSpacing = extraSpacing < 0 ? 0 : extraSpacing;
        extraSpacing = computeSpacing(text, lineWidth, extraSpacing);

        // Draw the line from the left-most character to the right-most
        // character.
        while (charIndex < text.length()) {
            char c = text.charAt(charIndex);
            String letter = String.valueOf(c);
            float letterWidth = StaticLayout.getDesiredWidth(letter, getPaint());
            // Draw character
            canvas.drawText(letter, gap, baselineY, getPaint());
            // Increment where the new character is drawn at by adding the
            // width of the current character + extraSpacing.
            gap += letterWidth + extraSpacing;
            ++charIndex;
        }
    }

    /**
     * Detect numbered item (e.g., "1.", "2.") in a string.
     */
    private boolean isNumberedItem(String line) {
        if (line == null) {
            return false;
        }
        return !line.isEmpty() && line.length() > 2 && Character.isDigit(line.charAt(0)) && line.charAt(1) == '.';
    }

    /**
     * Check whether the line doesn't end with a new line character.
     */
    private boolean isWrappable(String line) {
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }


    /**
     * 逐行绘制两端对齐的文本
     */
    @Override
    public void onDraw(Canvas canvas) {
        resetState();
        TextPaint textPaint = getPaint();
        // Set the text color
        textPaint.setColor(getCurrentTextColor());
        // Set the drawable state of the TextView
        textPaint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        baselineY += getTextSize();

        Logger.logDebug(StringDecoder.decode(new byte[]{}, 17), StringDecryptor.decrypt2(new byte[]{}, 60) + (text != null ? "" + text.length() : StringDecryptor.decrypt2(new byte[]{}, 15)));


        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        // Get the metrics of the TextView
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        lineHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        lineCount = layout.getLineCount();

        Logger.logDebug(StringDecoder.decode(new byte[]{}, 228), StringDecoder.decode(new byte[]{}, 83) + lineCount);

        if (lineCount == 1) {
            canvas.drawText(text, 0, baselineY, getPaint());
            return;
        } else if (lineCount > 1) {
            boolean isOnly1Line = (lineCount == 2);

            while (lineIndex < lineCount) {
                nextLineIndex = lineIndex + 1;
                if (nextLineIndex == lineCount - 1) {
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 65), StringDecryptor.decrypt2(new byte[]{}, 198));

                    lineStart = layout.getLineStart(lineIndex);
                    lineEnd = layout.getLineEnd(lineIndex);
                    nextLineStart = layout.getLineStart(nextLineIndex);
                    nextLineEnd = layout.getLineEnd(nextLineIndex);

                    String enterInfo = StringDecoder.decode(new byte[]{}, 191) + lineStart + StringDecoder.decode(new byte[]{}, 112) + lineEnd;
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 222), enterInfo);

                    String nextEnterInfo = StringDecryptor.decrypt2(new byte[]{}, 47) + nextLineStart + StringDecoder.decode(new byte[]{}, 180) + nextLineEnd + StringDecryptor.decrypt2(new byte[]{}, 91) + (nextLineEnd - nextLineStart);
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 161), nextEnterInfo);


                    if (nextLineEnd - nextLineStart < 3) {
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 21));
                        lastLineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd - 1, getPaint());

                        lastLineText = text.substring(lineStart, lineEnd - 1);
                        nextLineText = text.substring(nextLineStart - 1, nextLineEnd);

                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 114), StringDecryptor.decrypt2(new byte[]{}, 202) + nextLineText + StringDecoder.decode(new byte[]{}, 114) + StringDecoder.decode(new byte[]{}, 189) + lastLineText + StringDecoder.decode(new byte[]{}, 110) + lastLineWidth);
                    } else {
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 51));
                        lastLineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());

                        lastLineText = text.substring(lineStart, lineEnd);
                        nextLineText = text.substring(nextLineStart, nextLineEnd);

                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 111), StringDecoder.decode(new byte[]{}, 251) + nextLineText + StringDecryptor.decrypt2(new byte[]{}, 136) + StringDecryptor.decrypt2(new byte[]{}, 119) + lastLineText + StringDecryptor.decrypt2(new byte[]{}, 201) + lastLineWidth);
                    }
                    // If the 1st line is a numbered item, consider it indented.
                    if (isOnly1Line && isNumberedItem(lastLineText)) {
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 126), StringDecryptor.decrypt2(new byte[]{}, 174));

                        String indentInfo = StringDecryptor.decrypt2(new byte[]{}, 104) + lastLineText + StringDecoder.decode(new byte[]{}, 70) + lastLineWidth + StringDecryptor.decrypt2(new byte[]{}, 31) + baselineY;
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 236), indentInfo);

                        drawLineWithIndent(canvas, lastLineText, baselineY);
                    } else if (isWrappable(lastLineText)) {
                        extraSpacing = drawJustifiedLine(canvas, lastLineText, lastLineWidth, baselineY, 0);
                    } else {
                        drawSpacedText(canvas, lastLineText, 0);
                    }
                    baselineY += lineHeight;
                    drawSpacedText(canvas, nextLineText, 0);
                    return;
                } else {
                    lineStart = layout.getLineStart(lineIndex);
                    lineEnd = layout.getLineEnd(lineIndex);
                    lastLineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());

                    String rowInfo = StringDecryptor.decrypt2(new byte[]{}, 63) + (lineEnd - lineStart) + StringDecoder.decode(new byte[]{}, 248) + lineStart + StringDecryptor.decrypt2(new byte[]{}, 24) + lineEnd;
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 195), rowInfo);

                    lastLineText = text.substring(lineStart, lineEnd);
                    if (lineIndex == 0 && isNumberedItem(lastLineText)) {
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 124), StringDecryptor.decrypt2(new byte[]{}, 109));

                        String coordinate = StringDecryptor.decrypt2(new byte[]{}, 240) + lastLineText + StringDecoder.decode(new byte[]{}, 115) + lastLineWidth + StringDecryptor.decrypt2(new byte[]{}, 199) + baselineY;
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 52), coordinate);

                        drawLineWithIndent(canvas, lastLineText, baselineY);
                    } else if (isWrappable(lastLineText) && lineIndex != lineCount - 1) {
                        extraSpacing = drawJustifiedLine(canvas, lastLineText, lastLineWidth, baselineY, 0);
                    } else {
                        drawSpacedText(canvas, lastLineText, 0);
                    }
                    baselineY += lineHeight;
                    lineIndex++;
                }
            }
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
