package cn.valbetor.tiny.frame.dom.impl;

public class NavigatorItem extends FrameElement {
    private int selectedIndex=0;

    /**
     * Switches the navigator only when the index changes; the starting index is 0. Then fires the
     * bar's "onpaged" handlers with the index.
     */
    public void setSelectedIndex(int selectedIndex) {
        if(this.selectedIndex!=selectedIndex){
            this.selectedIndex = selectedIndex;
            getContext().getNavigator().switchNavigator(this, selectedIndex);
            // The bar's pages changed: its onpaged handlers get the new index.
            postEvent("onpaged", selectedIndex);
        }
    }
}
