// Stand-in for the Weex SDK's DOM node of a component.
package com.taobao.weex.dom;

public class WXDomObject {
}
