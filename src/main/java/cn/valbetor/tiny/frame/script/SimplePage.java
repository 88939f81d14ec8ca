/*
 * Holds a TinyFrameContext cast from the constructor argument and offers an empty init for script
 * registration; it has no other behavior.
 */
package cn.valbetor.tiny.frame.script;

import cn.valbetor.tiny.frame.TinyFrameContext;

import com.eclipsesource.v8.V8Object;

public class SimplePage {
  private static final String TAG = "TinyFrameSimplePage";
  private TinyFrameContext tinyFrameContext;

  public SimplePage(Object context) {
    this.tinyFrameContext = (TinyFrameContext) context;

  }

  public void init(V8Object receiver, String... args) {}

}
