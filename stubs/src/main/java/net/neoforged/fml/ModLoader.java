// Stand-in for FML's mod loader: finds the mods on the classpath by their META-INF/neoforge.mods.toml,
// constructs each @Mod class with its mod bus, registers the @EventBusSubscriber classes and fires the
// startup events, as the game does when it starts.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static ModLoader loaded;

    static {
        // The event bus logs through log4j's API; with no log4j implementation present, use its simple logger.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory",
                "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final Map<String, Object> mods = new LinkedHashMap<>();
    private final List<Class<?>> classes = modClasses();
    private Dist dist;

    private ModLoader() {
    }

    /**
     * Starts the game's mods once per JVM. A client also runs the server's side, so loading the client after
     * a dedicated server adds the client's part to the same game.
     */
    public static synchronized ModLoader load(Dist dist) {
        if (loaded == null) {
            loaded = new ModLoader();
            loaded.start(dist);
        } else if (dist == Dist.CLIENT && loaded.dist != Dist.CLIENT) {
            loaded.dist = Dist.CLIENT;
            loaded.subscribe(sides -> sides.contains(Dist.CLIENT) && !sides.contains(Dist.DEDICATED_SERVER));
            loaded.startClient();
        }
        return loaded;
    }

    public IEventBus modBus() {
        return modBus;
    }

    /** The constructed @Mod objects by mod id. */
    public Map<String, Object> mods() {
        return mods;
    }

    /** The classes of the mods on the classpath that carry {@code annotation}, loaded without initialising. */
    public static List<Class<?>> findAnnotated(Class<? extends Annotation> annotation) {
        return modClasses().stream().filter(type -> type.isAnnotationPresent(annotation)).toList();
    }

    private void start(Dist dist) {
        this.dist = dist;
        Bootstrap.bootStrap();
        Set<String> ids = modIds();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && ids.contains(mod.value())) {
                mods.put(mod.value(), construct(type));
            }
        }
        subscribe(sides -> sides.contains(dist));
        // Only these six registries get a RegisterEvent here; NeoForge fires one for every
        // registry.
        fireRegister(Registries.BLOCK);
        fireRegister(Registries.ITEM);
        fireRegister(Registries.BLOCK_ENTITY_TYPE);
        fireRegister(Registries.MENU);
        fireRegister(Registries.RECIPE_SERIALIZER);
        fireRegister(Registries.CREATIVE_MODE_TAB);
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            startClient();
        }
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    private void startClient() {
        ClientHooks.loadClient(modBus);
        modBus.post(new FMLClientSetupEvent());
    }

    private <T> void fireRegister(ResourceKey<? extends Registry<T>> key) {
        modBus.post(new RegisterEvent(key, BuiltInRegistries.byKey(key)));
    }

    private Object construct(Class<?> type) {
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            Object[] args = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                // Only IEventBus and Dist are supplied here; NeoForge also supplies ModContainer
                // arguments, so a constructor taking one is skipped here and, if none fits,
                // construction fails.
                args[i] = parameters[i] == IEventBus.class ? modBus : parameters[i] == Dist.class ? dist : null;
            }
            if (!Arrays.asList(args).contains(null)) {
                return call(() -> constructor.newInstance(args));
            }
        }
        throw new IllegalStateException("No (IEventBus) constructor on @Mod class " + type.getName());
    }

    /** Registers the subscriber classes of the loaded mods for the sides that {@code sides} accepts. */
    private void subscribe(Predicate<List<Dist>> sides) {
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !sides.test(List.of(subscriber.value()))
                    || !(subscriber.modid().isEmpty() || mods.containsKey(subscriber.modid()))) {
                continue;
            }
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                if (subscribe != null && Modifier.isStatic(method.getModifiers())) {
                    Class<? extends Event> event = method.getParameterTypes()[0].asSubclass(Event.class);
                    IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
                    listen(bus, subscribe, event, method);
                }
            }
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent subscribe, Class<T> event, Method method) {
        method.setAccessible(true);
        bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), event, e -> call(() -> method.invoke(null, e)));
    }

    private interface Call {
        Object run() throws ReflectiveOperationException;
    }

    /** Runs a reflective call, rethrowing what the called code threw. */
    private static Object call(Call call) {
        try {
            return call.run();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ModLoader.class.getClassLoader();
    }

    private static List<URL> modsTomls() {
        try {
            return Collections.list(classLoader().getResources(MODS_TOML));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod ids the mods.toml files declare. */
    private static Set<String> modIds() {
        Set<String> ids = new TreeSet<>();
        for (URL toml : modsTomls()) {
            try (InputStream in = toml.openStream()) {
                // Mod ids are taken by regex from modId lines; FML parses the whole TOML file.
                Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) {
                    ids.add(matcher.group(1));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return ids;
    }

    /** Every class in the classpath roots (directories or jars) that hold a mods.toml, in name order. */
    private static List<Class<?>> modClasses() {
        Set<String> names = new TreeSet<>();
        for (URL toml : modsTomls()) {
            try {
                if (toml.getProtocol().equals("jar")) {
                    try (JarFile jar = new JarFile(Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI()).toFile())) {
                        jar.stream().forEach(entry -> addClassName(names, entry.getName()));
                    }
                } else {
                    Path root = Path.of(toml.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        files.forEach(file -> addClassName(names, root.relativize(file).toString().replace('\\', '/')));
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            classes.add((Class<?>) call(() -> Class.forName(name, false, classLoader())));
        }
        return classes;
    }

    private static void addClassName(Set<String> names, String path) {
        if (path.endsWith(".class") && !path.endsWith("module-info.class") && !path.endsWith("package-info.class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
