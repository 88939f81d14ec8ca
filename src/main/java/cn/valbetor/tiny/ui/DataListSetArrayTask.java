/*
 * Passes a V8 array to the adapter's setItems; the update task uses appendItems instead, and the
 * insert task uses insertItems.
 */
package cn.valbetor.tiny.ui;

import com.eclipsesource.v8.V8Array;

class DataListSetArrayTask implements Runnable {
  
  final DataList dataList;
  final V8Array array;
  
  DataListSetArrayTask(DataList dataList, V8Array array) {
    this.dataList = dataList;
    this.array = array;
  }
  
  @Override
  public void run() {
    dataList.adapter.setItems(array);
  }

}
