/*
 * Stand-in for Fabric Loader's class loading (Fabric Loader cannot be had here): a java agent that
 * sets up the real Mixin library with the mixin configs that fabric.mod.json names and passes each
 * game and mod class through Mixin's transformer. The argument "server" selects the dedicated
 * server side (client mixin configs are then skipped); anything else is the client side.
 */
package net.fabricmc.loader.impl.launch;

import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import net.fabricmc.api.EnvType;

public final class MixinAgent implements ClassFileTransformer {
	private static final String[] TRANSFORMED = {"net/minecraft/", "com/mojang/", "syvenia/"};
	private static final Set<String> SEEN = ConcurrentHashMap.newKeySet();
	private static Instrumentation instrumentation;
	private static IMixinTransformer transformer;
	private static EnvType side;

	public static void premain(String args, Instrumentation inst) {
		PrintStream out = System.out;
		System.setOut(System.err);
		try {
			side = "server".equals(args) ? EnvType.SERVER : EnvType.CLIENT;
			instrumentation = inst;
			inst.addTransformer(new MixinAgent());
			System.setProperty("mixin.service", StandInMixinService.class.getName());
			MixinBootstrap.init();
			MixinEnvironment.getDefaultEnvironment().setSide(side == EnvType.SERVER ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT);
			for (String config : ModMetadata.load().mixinConfigs(side)) {
				Mixins.addConfiguration(config);
			}
			gotoDefault();
			transformer = StandInMixinService.transformerFactory.createTransformer();
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		} finally {
			System.setOut(out);
		}
	}

	private static void gotoDefault() throws ReflectiveOperationException {
		var method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		method.setAccessible(true);
		method.invoke(null, MixinEnvironment.Phase.DEFAULT);
	}

	public static EnvType side() {
		return side;
	}

	@Override
	public byte[] transform(ClassLoader loader, String name, Class<?> redefining, ProtectionDomain domain, byte[] bytes) {
		if (loader == null || name == null || redefining != null || transformer == null || !transformed(name)) {
			return null;
		}
		String dotted = name.replace('/', '.');
		SEEN.add(dotted);
		try {
			return transformer.transformClassBytes(dotted, dotted, bytes);
		} catch (Throwable t) {
			System.err.println("Mixin could not transform " + dotted);
			t.printStackTrace();
			return poisoned(bytes, "Mixin could not transform " + dotted + ": " + t);
		}
	}

	private static boolean transformed(String name) {
		for (String prefix : TRANSFORMED) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** The JDK drops a transformer's exception and loads the class unwoven: make its first use fail instead. */
	private static byte[] poisoned(byte[] bytes, String message) {
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, 0);
		node.methods.removeIf(method -> method.name.equals("<clinit>"));
		MethodNode clinit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
		clinit.instructions.add(new TypeInsnNode(Opcodes.NEW, "java/lang/IllegalStateException"));
		clinit.instructions.add(new InsnNode(Opcodes.DUP));
		clinit.instructions.add(new LdcInsnNode(message));
		clinit.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "java/lang/IllegalStateException", "<init>", "(Ljava/lang/String;)V", false));
		clinit.instructions.add(new InsnNode(Opcodes.ATHROW));
		node.methods.add(clinit);
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		node.accept(writer);
		return writer.toByteArray();
	}

	/**
	 * Loads every target class of the mod's mixins, as their @Mixin annotations name them, and fails
	 * on any that was loaded without passing through the transformer (the JDK never calls a
	 * transformer from inside a transform). A class whose mixins could not be applied throws here.
	 */
	public static List<String> checkTargets() throws Exception {
		List<String> targets = new ArrayList<>();
		for (String configName : ModMetadata.load().mixinConfigs(side)) {
			JsonObject config = JsonParser.parseString(resource(configName)).getAsJsonObject();
			String pkg = config.get("package").getAsString();
			for (String key : new String[] {"mixins", side == EnvType.SERVER ? "server" : "client"}) {
				if (config.has(key)) {
					for (JsonElement mixin : config.getAsJsonArray(key)) {
						targets.addAll(mixinTargets(pkg + "." + mixin.getAsString()));
					}
				}
			}
		}
		for (String target : targets) {
			Class.forName(target, true, ClassLoader.getSystemClassLoader());
			if (!SEEN.contains(target)) {
				throw new IllegalStateException("Mixin target " + target + " was loaded unwoven");
			}
		}
		return targets;
	}

	private static String resource(String name) throws java.io.IOException {
		try (var in = ClassLoader.getSystemResourceAsStream(name)) {
			if (in == null) {
				throw new java.io.FileNotFoundException(name);
			}
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	private static List<String> mixinTargets(String mixin) throws Exception {
		ClassNode node = new StandInMixinService().getClassNode(mixin);
		List<String> targets = new ArrayList<>();
		for (AnnotationNode annotation : node.invisibleAnnotations) {
			if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
				for (int i = 0; i < annotation.values.size(); i += 2) {
					for (Object value : (List<?>) annotation.values.get(i + 1)) {
						targets.add(value instanceof Type type ? type.getClassName() : ((String) value).replace('/', '.'));
					}
				}
			}
		}
		return targets;
	}
}
