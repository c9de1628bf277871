/*
 * Builds the mod's common configuration schema once, in a static initializer, and exposes it as
 * two constants: the spec that Hourclock24's constructor registers with Forge as the COMMON
 * config, and a holder whose fields are live handles to each setting. Every entry sits under one
 * "common" section, because the builder is pushed before the holder is constructed and popped
 * before the spec is built. Other code reads a setting by calling get() on its handle, and that
 * value follows the file only once Forge has loaded the spec.
 */
package org.obdanix.hourclock24;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Hourclock24.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {

    /**
     * The spec registered as the COMMON config. syncTime checks isLoaded() on it and does nothing
     * until the file has been read.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final CommonConfig COMMON_CONFIG;

    static {
        final ForgeConfigSpec.Builder COMMON_BUILDER = new ForgeConfigSpec.Builder();
        COMMON_BUILDER.push("common");
        // The holder must be constructed between push and pop, so that each define lands inside
        // the "common" section of the spec being built.
        COMMON_CONFIG = new CommonConfig(COMMON_BUILDER);
        COMMON_BUILDER.pop();
        // build() comes after pop so the section is closed. The resulting spec covers only the
        // values defined before this call.
        COMMON_SPEC = COMMON_BUILDER.build();
    }

    public static class CommonConfig {
        public final ForgeConfigSpec.ConfigValue<Boolean> enable24HourMode;
        public final ForgeConfigSpec.ConfigValue<String> dawnTime;
        public final ForgeConfigSpec.ConfigValue<String> apiUrl;
        public final ForgeConfigSpec.ConfigValue<String> apiId;
        public final ForgeConfigSpec.ConfigValue<String> apiKey;
        public final ForgeConfigSpec.ConfigValue<Boolean> useRealWorldTimeSync;
        public final ForgeConfigSpec.ConfigValue<Boolean> changeVanillaDayNightCycle;
        public final ForgeConfigSpec.ConfigValue<Boolean> integrateWithSeasons;
        public final ForgeConfigSpec.ConfigValue<Boolean> seasonalDaylightCycle;
        public final ForgeConfigSpec.ConfigValue<Boolean> useEclipticSeasons;
        public final ForgeConfigSpec.ConfigValue<Boolean> useSereneSeasons;
        public final ForgeConfigSpec.ConfigValue<Boolean> showSeasonChanges;
        public final ForgeConfigSpec.ConfigValue<Double> timezoneOffset;
        public final ForgeConfigSpec.ConfigValue<Boolean> autoDetectTimezone;

        /**
         * Each define records a key, a default and a value type inferred from that default
         * (Boolean, String or Double). It also attaches a translation key and a comment that
         * describes the entry in the config file.
         */
        CommonConfig(ForgeConfigSpec.Builder builder) {
            enable24HourMode = builder
                    .translation("config.hourclock24.enable24HourMode")
                    .comment("启用游戏中的24小时模式")
                    .define("enable24HourMode", true);
            // Expected as "HH:MM". Hourclock24 splits the string on ":" and parses the parts with
            // Integer.parseInt. For example, "06:30" gives hour 6 in loadConfig and 390 dawn
            // minutes in syncTime, while a value with no colon fails when the minutes are parsed.
            dawnTime = builder
                    .translation("config.hourclock24.dawnTime")
                    .comment("白天开始的时间（24小时制，例如：06:00）")
                    .define("dawnTime", "06:00");
            apiUrl = builder
                    .translation("config.hourclock24.apiUrl")
                    .comment("用于查询公历、农历日期和节假日的外部API地址")
                    .define("apiUrl", "https://cn.apihz.cn/api/time/getday.php");
            // The id and the key are appended unencoded to the request URL, as the id and key
            // query parameters.
            apiId = builder
                    .translation("config.hourclock24.apiId")
                    .comment("用于外部API调用的API ID")
                    .define("apiId", "YOUR_DEFAULT_API_ID");
            apiKey = builder
                    .translation("config.hourclock24.apiKey")
                    .comment("用于外部API调用的API密钥")
                    .define("apiKey", "YOUR_DEFAULT_API_KEY");
            // If this and changeVanillaDayNightCycle are both true, syncTime logs a conflict and
            // returns each second without changing the world time.
            useRealWorldTimeSync = builder
                    .translation("config.hourclock24.useRealWorldTimeSync")
                    .comment("使用真实世界时间同步")
                    .define("useRealWorldTimeSync", false);
            changeVanillaDayNightCycle = builder
                    .translation("config.hourclock24.changeVanillaDayNightCycle")
                    .comment("更改原版昼夜循环")
                    .define("changeVanillaDayNightCycle", false);
            // Gates SeasonHandler.checkSeasonChange on every sync. Together with
            // seasonalDaylightCycle, it also selects the branch that takes day and night lengths
            // from the current season.
            integrateWithSeasons = builder
                    .translation("config.hourclock24.integrateWithSeasons")
                    .comment("与季节模组集成")
                    .define("integrateWithSeasons", false);
            seasonalDaylightCycle = builder
                    .translation("config.hourclock24.seasonalDaylightCycle")
                    .comment("根据季节调整昼夜循环")
                    .define("seasonalDaylightCycle", true);
            useEclipticSeasons = builder
                    .translation("config.hourclock24.useEclipticSeasons")
                    .comment("与Ecliptic-Seasons模组集成")
                    .define("useEclipticSeasons", false);
            useSereneSeasons = builder
                    .translation("config.hourclock24.useSereneSeasons")
                    .comment("与SereneSeasons模组集成")
                    .define("useSereneSeasons", false);
            showSeasonChanges = builder
                    .translation("config.hourclock24.showSeasonChanges")
                    .comment("在季节变化时显示通知")
                    .define("showSeasonChanges", true);
            // Stored as a Double because the default is 0.0. Fractional hours are allowed, so -1.5
            // means one and a half hours.
            timezoneOffset = builder
                    .translation("config.hourclock24.timezoneOffset")
                    .comment("时区偏移量（小时，相对UTC），用于手动调整时间差，例如：+1.0 表示提前1小时，-1.5 表示延后1.5小时")
                    .define("timezoneOffset", 0.0);
            autoDetectTimezone = builder
                    .translation("config.hourclock24.autoDetectTimezone")
                    .comment("自动检测并使用系统时区（推荐开启，如果关闭则使用上面的手动偏移量）")
                    .define("autoDetectTimezone", true);
        }
    }
}
