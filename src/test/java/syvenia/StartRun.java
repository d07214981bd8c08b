package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Runs a start (the server's or the client's Main) in its own JVM, through the loader's agent, as the README does. */
public final class StartRun {
	private StartRun() {
	}

	public static String server(Path world, int ticks) throws Exception {
		return run("server", "net.minecraft.server.Main", world.toString(), String.valueOf(ticks), "1");
	}

	public static String client(Path world, int ticks, String inputs) throws Exception {
		return client(world, ticks, inputs, 1);
	}

	/** seed: of a new world; more: "remote" joins it as a remote server. */
	public static String client(Path world, int ticks, String inputs, long seed, String... more) throws Exception {
		List<String> args = new ArrayList<>(List.of(world.toString(), String.valueOf(ticks), inputs, String.valueOf(seed)));
		args.addAll(List.of(more));
		return run("client", "net.minecraft.client.main.Main", args.toArray(String[]::new));
	}

	/** The client started at the title screen, with saves as its saves folder. */
	public static String title(Path saves, int ticks, String inputs) throws Exception {
		return run("client", "net.minecraft.client.main.Main", "title:" + saves, String.valueOf(ticks), inputs);
	}

	private static String run(String side, String main, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (arg.startsWith("-javaagent:")) {
				command.add(arg.split("=")[0] + "=" + side);
			}
		}
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), main));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		return output;
	}
}
