/* Stand-in for Minecraft's MutableComponent (Minecraft cannot be had here): a component that can be styled and appended to. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
	private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public MutableComponent withStyle(UnaryOperator<Style> change) {
		style = change.apply(style);
		return this;
	}

	public MutableComponent withStyle(ChatFormatting format) {
		// Applies only the format's colour in this stub; Minecraft's withStyle also applies bold,
		// italic and the other non-colour formats.
		return withStyle(s -> s.withColor(format));
	}

	public MutableComponent withColor(int color) {
		return withStyle(s -> s.withColor(color));
	}

	public MutableComponent append(Component part) {
		siblings.add(part);
		return this;
	}

	public MutableComponent append(String part) {
		return append(Component.literal(part));
	}

	@Override
	public MutableComponent copy() {
		MutableComponent copy = new MutableComponent(text, key, args);
		copy.siblings.addAll(siblings);
		copy.style = style;
		return copy;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(key == null ? text : format(Language.getInstance().getOrDefault(key)));
		siblings.forEach(part -> out.append(part.getString()));
		return out.toString();
	}

	/** Fills %s (in turn) and %n$s (by number) with the arguments; %% is a percent sign. */
	private String format(String pattern) {
		Matcher m = ARG.matcher(pattern);
		StringBuilder out = new StringBuilder();
		int next = 0;
		while (m.find()) {
			String value = "%";
			if (m.group(2).equals("s")) {
				int i = m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
				// An argument number past the end gives an empty string in this stub; Minecraft
				// instead shows the whole pattern unformatted.
				value = i < args.length ? (args[i] instanceof Component c ? c.getString() : String.valueOf(args[i])) : "";
			}
			m.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		m.appendTail(out);
		return out.toString();
	}
}
