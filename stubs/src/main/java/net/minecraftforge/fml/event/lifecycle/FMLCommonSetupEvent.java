// Stand-in for Forge's FMLCommonSetupEvent (Forge is not served here).
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent {
}
