/* Stand-in for Minecraft's WeatheringCopperFullBlock (Minecraft cannot be had here): a full copper block that knows its oxidation stage and the stage before it. */
package net.minecraft.world.level.block;

public class WeatheringCopperFullBlock extends Block implements WeatheringCopper {
	private final WeatherState age;
	final Block previous;

	public WeatheringCopperFullBlock(WeatherState age, Block previous, Properties properties) {
		super(properties);
		this.age = age;
		this.previous = previous;
	}

	@Override
	public WeatherState getAge() {
		return age;
	}
}
