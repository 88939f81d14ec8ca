/*
 * Hands a V8 array to the adapter's appendItems; unlike the insert task, no exception is caught
 * here.
 */
package cn.valbetor.tiny.ui;

import com.eclipsesource.v8.V8Array;

class DataListUpdateArrayTask implements Runnable {
  
  final DataList dataList;
  final V8Array array;
  
  DataListUpdateArrayTask(DataList dataList, V8Array array) {
    this.dataList = dataList;
    this.array = array;
  }

  @Override
  public void run() {
    dataList.adapter.appendItems(array);
  }
}
