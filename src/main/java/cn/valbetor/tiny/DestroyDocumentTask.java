/*
 * Destroys whichever document is current on the loader's context at the moment the task runs.
 */
package cn.valbetor.tiny;

class DestroyDocumentTask implements Runnable {
    final TmlDocumentLoader loader;

    DestroyDocumentTask(TmlDocumentLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.context.curDocument.destory();
    }
}
