/*
 * After the pop window is dismissed, calls onDidAppear on the current document's root element and
 * then clears the context's open pop window.
 */
package cn.valbetor.tiny;

import android.content.DialogInterface;

import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class PopWindowDismissListener implements DialogInterface.OnDismissListener {
	final TinyPopWindow popWindow;

	PopWindowDismissListener(TinyPopWindow popWindow) {
		this.popWindow = popWindow;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		try {
			TmlDocument document = this.popWindow.tinyContext.getCurDocument();
			// With no current document there is nothing to notify, but the reference is still
			// cleared.
			if (document != null) {
				((TmlElement) document.getDocumentElement()).onDidAppear();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This clears the open pop window, even if the call above throws.
			this.popWindow.tinyContext.popWindow = null;
		}
	}

}
