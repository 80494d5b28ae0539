/*
 * Test helper that renders a laid-out view, with any dialog that is showing drawn on top, into a
 * PNG file.
 */
package com.valrinix.app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class Screenshots {
  private Screenshots() {}

  /**
   * Draws a laid-out view into a bitmap, with a shown dialog dimmed on top, and writes it as PNG.
   */
  static Bitmap save(View view, Dialog dialog, String path) throws IOException {
    // The view must already be laid out, because a width or height of 0 makes createBitmap throw.
    Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    view.draw(canvas);
    if (dialog != null && dialog.isShowing()) {
      View top = dialog.getWindow().getDecorView();
      // Draws a black layer at alpha 0x99 over the screen before the dialog is drawn.
      canvas.drawARGB(0x99, 0, 0, 0);
      // Centres the dialog; for example, an 800-wide view and a 600-wide dialog give an x offset
      // of 100.
      canvas.translate((view.getWidth() - top.getWidth()) / 2f, (view.getHeight() - top.getHeight()) / 2f);
      top.draw(canvas);
    }
    File file = new File(path);
    // Creates any missing parent directories so the file can be opened.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return bmp;
  }
}
