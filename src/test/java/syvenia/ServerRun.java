package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Runs the server start (net.minecraft.server.Main) in its own JVM, through the loader's agent, as the README does. */
final class ServerRun {
	private ServerRun() {
	}

	static String start(Path world, int ticks) throws Exception {
		List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (arg.startsWith("-javaagent:")) {
				command.add(arg.split("=")[0] + "=server");
			}
		}
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", world.toString(), String.valueOf(ticks), "1"));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		return output;
	}
}
