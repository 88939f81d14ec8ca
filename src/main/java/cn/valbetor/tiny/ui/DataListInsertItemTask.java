/*
 * Inserts the items of a V8 array into the data list's adapter at the given index. Any exception
 * from the adapter is printed and swallowed, so it does not propagate out of run.
 */
package cn.valbetor.tiny.ui;

import com.eclipsesource.v8.V8Array;

class DataListInsertItemTask implements Runnable {
  
  final DataList dataList;
  final V8Array array;
  final int index;
  
  DataListInsertItemTask(DataList dataList, V8Array array, int index) {
    this.dataList = dataList;
    this.array = array;
    this.index = index;
  }
  
  @Override
  public void run() {
    try {
      dataList.adapter.insertItems(array, index);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
