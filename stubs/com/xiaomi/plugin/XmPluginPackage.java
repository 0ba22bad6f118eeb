// Stand-in for the host app's plug-in SDK (README, stubs/): a loaded plug-in, whose message
// receiver the host loads by class name when it first hands the plug-in a message.
package com.xiaomi.plugin;

public class XmPluginPackage {
    public final String packageName;
    private final String receiverClass;
    private IXmPluginMessageReceiver receiver;

    public XmPluginPackage(String packageName, String receiverClass) {
        this.packageName = packageName;
        this.receiverClass = receiverClass;
    }

    public IXmPluginMessageReceiver messageReceiver() {
        if (receiver == null) {
            try {
                receiver = (IXmPluginMessageReceiver) Class.forName(receiverClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("the plug-in's message receiver can't be loaded", e);
            }
        }
        return receiver;
    }
}
