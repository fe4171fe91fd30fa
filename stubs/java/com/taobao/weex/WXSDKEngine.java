// Stand-in for the Weex SDK's engine, with no JS runtime: keeps what is registered, so that the
// host's part (a test, or the start) can create the module or component under a name.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, String> options = new HashMap<>();
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, SimpleComponentHolder> components = new HashMap<>();

    public static void addCustomOptions(String key, String value) {
        options.put(key, value);
    }

    /**
     * Only the image adapter is taken from the config here, while Weex's initialize also starts
     * its JS framework and sets the other adapters.
     */
    public static void initialize(Application application, InitConfig config) {
        WXSDKManager.getInstance().setIWXImgLoaderAdapter(config.getImgAdapter());
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(name, moduleClass, false);
    }

    /**
     * The global flag is ignored here, while Weex keeps one shared instance of a global module.
     */
    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("Invalid module " + name);
        }
        modules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        return registerComponent(new SimpleComponentHolder(clazz, null), false, type);
    }

    public static boolean registerComponent(SimpleComponentHolder holder, boolean appendTree, String... names) throws WXException {
        for (String name : names) {
            components.put(name, holder);
        }
        return true;
    }

    public static WXModule createModule(String name, WXSDKInstance instance) throws Exception {
        WXModule module = modules.get(name).newInstance();
        module.mWXSDKInstance = instance;
        return module;
    }

    public static WXComponent createComponent(String name, WXSDKInstance instance, WXDomObject dom, WXVContainer parent) throws Exception {
        return components.get(name).createInstance(instance, dom, parent);
    }
}
