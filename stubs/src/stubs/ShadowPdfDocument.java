/*
 * ShadowPdfDocument: a plain stand-in for the PDF renderer that Robolectric lacks. It is NOT a
 * PDF renderer and writes no PDF.
 *
 * On a device, android.graphics.pdf.PdfDocument is backed by a native renderer. Under Robolectric
 * that native document is 0, so startPage throws "document is closed!". This shadow replaces the
 * members the app calls:
 *   startPage(PageInfo)  gives a PdfDocument.Page whose Canvas is the page's size (a bitmap of
 *                        PageInfo width x height) and records every drawText string, in order;
 *   finishPage(Page)     keeps the page (its PageInfo and recorded text);
 *   getPages()           the PageInfo of every finished page, in order;
 *   writeTo(OutputStream) writes the recorded text, UTF-8, not a PDF:
 *                        "--- page N ---\n" (N = 1, 2, ... in finish order), then one line
 *                        "<string>\n" per drawText call on that page;
 *   close()              marks the document closed.
 * Like the real class, startPage/finishPage/writeTo throw IllegalStateException("document is
 * closed!") after close, and startPage/writeTo/close throw "Current page not finished!" while a
 * page is open. Lines, rectangles and bitmaps go to the page canvas as usual and are not recorded.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

  /** A Canvas that records the text drawn on it instead of rasterizing it. */
  public static class RecordingCanvas extends Canvas {
    private final List<String> texts = new ArrayList<>();

    RecordingCanvas(int width, int height) {
      super(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
    }

    public List<String> getTexts() {
      return Collections.unmodifiableList(texts);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
      texts.add(String.valueOf(text));
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
      texts.add(text.substring(start, end));
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
      texts.add(text.subSequence(start, end).toString());
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
      texts.add(new String(text, index, count));
    }
  }

  private final List<PdfDocument.PageInfo> finishedInfos = new ArrayList<>();
  private final List<List<String>> finishedTexts = new ArrayList<>();
  private PdfDocument.Page currentPage;
  private RecordingCanvas currentCanvas;
  private boolean closed;

  @RealObject private PdfDocument realDocument;

  @Implementation
  protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
    throwIfClosed();
    throwIfCurrentPageNotFinished();
    if (pageInfo == null) {
      throw new IllegalArgumentException("page cannot be null");
    }
    RecordingCanvas canvas =
        new RecordingCanvas(pageInfo.getPageWidth(), pageInfo.getPageHeight());
    // PdfDocument.Page has only the private constructor Page(Canvas, PageInfo).
    currentPage =
        ReflectionHelpers.callConstructor(
            PdfDocument.Page.class,
            ClassParameter.from(Canvas.class, canvas),
            ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    currentCanvas = canvas;
    return currentPage;
  }

  @Implementation
  protected void finishPage(PdfDocument.Page page) {
    throwIfClosed();
    if (page == null) {
      throw new IllegalArgumentException("page cannot be null");
    }
    if (page != currentPage) {
      throw new IllegalStateException("invalid page");
    }
    finishedInfos.add(page.getInfo());
    finishedTexts.add(new ArrayList<>(currentCanvas.getTexts()));
    currentPage = null;
    currentCanvas = null;
  }

  @Implementation
  protected void writeTo(OutputStream out) throws IOException {
    throwIfClosed();
    throwIfCurrentPageNotFinished();
    if (out == null) {
      throw new IllegalArgumentException("out cannot be null!");
    }
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < finishedTexts.size(); i++) {
      text.append("--- page ").append(i + 1).append(" ---\n");
      for (String line : finishedTexts.get(i)) {
        text.append(line).append('\n');
      }
    }
    out.write(text.toString().getBytes(StandardCharsets.UTF_8));
  }

  @Implementation
  protected List<PdfDocument.PageInfo> getPages() {
    return Collections.unmodifiableList(finishedInfos);
  }

  @Implementation
  protected void close() {
    throwIfCurrentPageNotFinished();
    if (!closed) {
      // The real constructor opened the CloseGuard; close it so no "close not called" warning.
      Object closeGuard = ReflectionHelpers.getField(realDocument, "mCloseGuard");
      ReflectionHelpers.callInstanceMethod(closeGuard, "close");
    }
    closed = true;
  }

  private void throwIfClosed() {
    if (closed) {
      throw new IllegalStateException("document is closed!");
    }
  }

  private void throwIfCurrentPageNotFinished() {
    if (currentPage != null) {
      throw new IllegalStateException("Current page not finished!");
    }
  }
}
