/* Stand-in for Minecraft's CycleButton (Minecraft cannot be had here): a button that steps through values when pressed. */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
	private final Component name;
	private final List<T> values;
	private final Function<T, Component> labels;
	private final Function<T, Tooltip> tooltips;
	private final OnValueChange<T> onValueChange;
	private T value;

	CycleButton(int x, int y, int width, int height, Component name, Builder<T> builder, OnValueChange<T> onValueChange) {
		super(x, y, width, height, name);
		this.name = name;
		this.values = builder.values;
		this.labels = builder.labels;
		this.tooltips = builder.tooltips;
		this.onValueChange = onValueChange;
		this.value = builder.initial;
		update();
	}

	public static <T> Builder<T> builder(Function<T, Component> labels, T initial) {
		return new Builder<>(labels, initial);
	}

	public static Builder<Boolean> booleanBuilder(Component on, Component off, boolean initial) {
		return builder((Boolean value) -> value ? on : off, initial).withValues(true, false);
	}

	public static Builder<Boolean> onOffBuilder(boolean initial) {
		return booleanBuilder(Component.translatable("options.on"), Component.translatable("options.off"), initial);
	}

	/** The next value, wrapping round. */
	@Override
	public void onPress() {
		// Always steps forward here; the real button steps back while Shift is held and also
		// cycles on mouse scroll.
		value = values.get((values.indexOf(value) + 1) % values.size());
		update();
		onValueChange.onValueChange(this, value);
	}

	public T getValue() {
		return value;
	}

	private void update() {
		setMessage(Component.empty().append(name).append(": ").append(labels.apply(value)));
		if (tooltips != null) setTooltip(tooltips.apply(value));
	}

	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static class Builder<T> {
		private final Function<T, Component> labels;
		private final T initial;
		private List<T> values;
		private Function<T, Tooltip> tooltips;

		Builder(Function<T, Component> labels, T initial) {
			this.labels = labels;
			this.initial = initial;
		}

		@SafeVarargs
		public final Builder<T> withValues(T... values) {
			this.values = List.of(values);
			return this;
		}

		public Builder<T> withTooltip(Function<T, Tooltip> tooltips) {
			this.tooltips = tooltips;
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
			return new CycleButton<>(x, y, width, height, name, this, onValueChange);
		}
	}
}
