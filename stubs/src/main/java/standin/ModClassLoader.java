// The stand-in launcher's class loader: defines the stand-in game's and the mods' classes itself (child-first),
// each passed through the Mixin transformer; libraries and the launcher come from the parent.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class ModClassLoader extends URLClassLoader {
    static ModClassLoader instance;
    IMixinTransformer transformer;

    ModClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
        instance = this;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                URL resource = name.startsWith("standin.") && !name.startsWith("standin.game.") ? null
                        : findResource(name.replace('.', '/') + ".class");
                if (resource == null) return super.loadClass(name, resolve);
                byte[] bytes;
                try (InputStream in = resource.openStream()) {
                    bytes = in.readAllBytes();
                } catch (IOException exception) {
                    throw new ClassNotFoundException(name, exception);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }
}
