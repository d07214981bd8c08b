/* Stand-in for DataFixerUpper's MapCodec: the fields of a gson JSON object (DataFixerUpper cannot be had here). */
package com.mojang.serialization;

import java.util.function.BiConsumer;
import java.util.function.Function;

import com.google.gson.JsonObject;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class MapCodec<A> {
	private final BiConsumer<A, JsonObject> encode;
	private final Function<JsonObject, A> decode;

	private MapCodec(BiConsumer<A, JsonObject> encode, Function<JsonObject, A> decode) {
		this.encode = encode;
		this.decode = decode;
	}

	/** The encoder adds the value's fields to the object; both throw IllegalStateException on bad input. */
	public static <A> MapCodec<A> of(BiConsumer<A, JsonObject> encode, Function<JsonObject, A> decode) {
		return new MapCodec<>(encode, decode);
	}

	public void toJson(A value, JsonObject map) {
		encode.accept(value, map);
	}

	public A fromJson(JsonObject map) {
		return decode.apply(map);
	}

	public Codec<A> codec() {
		return Codec.of(value -> {
			JsonObject map = new JsonObject();
			toJson(value, map);
			return map;
		}, json -> {
			if (!json.isJsonObject()) {
				throw new IllegalStateException("Not a map: " + json);
			}
			return fromJson(json.getAsJsonObject());
		});
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return RecordCodecBuilder.of(getter, this);
	}
}
