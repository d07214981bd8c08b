/* Stand-in for DataFixerUpper's Codec, which encodes to and decodes from gson JSON (DataFixerUpper cannot be had here). */
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface Codec<A> {
	Codec<Integer> INT = primitive(JsonPrimitive::new, JsonPrimitive::isNumber, JsonPrimitive::getAsInt);
	Codec<Long> LONG = primitive(JsonPrimitive::new, JsonPrimitive::isNumber, JsonPrimitive::getAsLong);
	Codec<Boolean> BOOL = primitive(JsonPrimitive::new, JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean);
	Codec<String> STRING = primitive(JsonPrimitive::new, JsonPrimitive::isString, JsonPrimitive::getAsString);

	/** Throws IllegalStateException when the value cannot be encoded. */
	JsonElement toJson(A value);

	/** Throws IllegalStateException when the JSON does not hold a valid value. */
	A fromJson(JsonElement json);

	/**
	 * The ops argument is ignored in this stub, which always encodes to gson JSON;
	 * DataFixerUpper's encodeStart encodes through whichever DynamicOps it is given.
	 */
	default DataResult<JsonElement> encodeStart(JsonOps ops, A input) {
		return attempt(() -> toJson(input));
	}

	/**
	 * As with encodeStart, ops is ignored here and the input must be gson JSON, where
	 * DataFixerUpper's parse reads its input through the given DynamicOps.
	 */
	default DataResult<A> parse(JsonOps ops, JsonElement input) {
		return attempt(() -> fromJson(input));
	}

	default Codec<List<A>> listOf() {
		return of(list -> {
			JsonArray array = new JsonArray();
			list.forEach(value -> array.add(toJson(value)));
			return array;
		}, json -> {
			if (!json.isJsonArray()) {
				throw new IllegalStateException("Not a list: " + json);
			}
			List<A> list = new ArrayList<>();
			json.getAsJsonArray().forEach(element -> list.add(fromJson(element)));
			return list;
		});
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return of(value -> toJson(from.apply(value)), json -> to.apply(fromJson(json)));
	}

	default MapCodec<A> fieldOf(String name) {
		return MapCodec.of((value, map) -> map.add(name, toJson(value)), map -> {
			if (!map.has(name)) {
				throw new IllegalStateException("No key " + name + " in " + map);
			}
			return fromJson(map.get(name));
		});
	}

	/** A missing key decodes as the default; the default is not written. */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return MapCodec.of((value, map) -> {
			if (!value.equals(defaultValue)) {
				map.add(name, toJson(value));
			}
		}, map -> map.has(name) ? fromJson(map.get(name)) : defaultValue);
	}

	private static <A> Codec<A> primitive(Function<A, JsonElement> create, Predicate<JsonPrimitive> is, Function<JsonPrimitive, A> get) {
		return of(create, json -> {
			if (json instanceof JsonPrimitive primitive && is.test(primitive)) {
				return get.apply(primitive);
			}
			throw new IllegalStateException("Not a valid value: " + json);
		});
	}

	static <A> Codec<A> of(Function<A, JsonElement> encode, Function<JsonElement, A> decode) {
		return new Codec<>() {
			@Override
			public JsonElement toJson(A value) {
				return encode.apply(value);
			}

			@Override
			public A fromJson(JsonElement json) {
				return decode.apply(json);
			}
		};
	}

	private static <R> DataResult<R> attempt(Supplier<R> work) {
		try {
			return DataResult.success(work.get());
		} catch (RuntimeException e) {
			return DataResult.error(e::getMessage);
		}
	}
}
