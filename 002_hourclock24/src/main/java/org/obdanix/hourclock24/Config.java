package org.obdanix.hourclock24;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Hourclock24.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final CommonConfig COMMON_CONFIG;

    static {
        final ForgeConfigSpec.Builder commonBuilder = new ForgeConfigSpec.Builder();
        commonBuilder.push("common");
        COMMON_CONFIG = new CommonConfig(commonBuilder);
        commonBuilder.pop();
        COMMON_SPEC = commonBuilder.build();
    }

    public static class CommonConfig {
        public final ForgeConfigSpec.ConfigValue<Boolean> enable24HourMode;
        public final ForgeConfigSpec.ConfigValue<String> dawnTime;

        CommonConfig(ForgeConfigSpec.Builder builder) {
            enable24HourMode = builder
                    .translation("config." + Hourclock24.MODID + ".enable24HourMode")
                    .comment("Enable 24-hour mode in the game")
                    .define("enable24HourMode", true);

            dawnTime = builder
                    .translation("config." + Hourclock24.MODID + ".dawnTime")
                    .comment("The time of day when it becomes day (24-hour format, e.g., 06:00)")
                    .define("dawnTime", "00:00");
        }
    }
}
