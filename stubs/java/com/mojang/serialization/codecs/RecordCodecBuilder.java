/* Stand-in for DataFixerUpper's RecordCodecBuilder: a record's fields in one JSON object (DataFixerUpper cannot be had here). */
package com.mojang.serialization.codecs;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
	private final Function<O, F> getter;
	private final MapCodec<F> codec;

	private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
		this.getter = getter;
		this.codec = codec;
	}

	public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
		return new RecordCodecBuilder<>(getter, codec);
	}

	public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
		return mapCodec(builder).codec();
	}

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
		RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
		return record.codec;
	}

	private void write(O object, JsonObject map) {
		codec.toJson(getter.apply(object), map);
	}

	/** Writes every field of the object; reads every field and passes the values to the constructor. */
	private static <O, R> RecordCodecBuilder<O, R> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], R> constructor) {
		return of(object -> (R) object, MapCodec.of((object, map) -> fields.forEach(field -> field.write((O) object, map)), map -> {
			Object[] values = new Object[fields.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = fields.get(i).codec.fromJson(map);
			}
			return constructor.apply(values);
		}));
	}

	/**
	 * Offers group for one to five fields only, where DataFixerUpper's Instance goes up to
	 * sixteen.
	 */
	public static final class Instance<O> {
		/**
		 * Hands the value back unchanged in this stub, so it cannot be passed to group;
		 * DataFixerUpper's stable wraps it as a field that writes nothing and always decodes to
		 * that value.
		 */
		public <A> A stable(A value) {
			return value;
		}

		public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
			return new P1<>(List.of(t1));
		}

		public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
			return new P2<>(List.of(t1, t2));
		}

		public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
			return new P3<>(List.of(t1, t2, t3));
		}

		public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
			return new P4<>(List.of(t1, t2, t3, t4));
		}

		public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
			return new P5<>(List.of(t1, t2, t3, t4, t5));
		}
	}

	public record P1<O, T1>(List<RecordCodecBuilder<O, ?>> fields) {
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<T1, R> function) {
			return build(fields, v -> function.apply((T1) v[0]));
		}
	}

	public record P2<O, T1, T2>(List<RecordCodecBuilder<O, ?>> fields) {
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, BiFunction<T1, T2, R> function) {
			return build(fields, v -> function.apply((T1) v[0], (T2) v[1]));
		}
	}

	public record P3<O, T1, T2, T3>(List<RecordCodecBuilder<O, ?>> fields) {
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function3<T1, T2, T3, R> function) {
			return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2]));
		}
	}

	public record P4<O, T1, T2, T3, T4>(List<RecordCodecBuilder<O, ?>> fields) {
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function4<T1, T2, T3, T4, R> function) {
			return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
		}
	}

	public record P5<O, T1, T2, T3, T4, T5>(List<RecordCodecBuilder<O, ?>> fields) {
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, R> function) {
			return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
		}
	}
}
