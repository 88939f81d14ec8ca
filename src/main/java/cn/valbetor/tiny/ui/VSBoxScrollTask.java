/*
 * Smoothly scrolls the VSBox's scroll view to the given x and y, using the scrollView that
 * VSBoxInitTask assigns.
 */
package cn.valbetor.tiny.ui;

class VSBoxScrollTask implements Runnable {
  
  final VSBox vsBox;
  final int scrollX;
  final int scrollY;
  
  VSBoxScrollTask(VSBox vsBox, int scrollX, int scrollY) {
    this.vsBox = vsBox;
    this.scrollX = scrollX;
    this.scrollY = scrollY;
  }

  @Override
  public void run() {
    vsBox.scrollView.smoothScrollTo(scrollX, scrollY);
  }

}
