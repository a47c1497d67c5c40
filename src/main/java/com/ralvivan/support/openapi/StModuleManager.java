/*
 * Gives out the module-query interface. Each getInstance call builds a new ModuleManager rather
 * than returning a cached one.
 */
package com.ralvivan.support.openapi;

import app.device.ModuleManager;

public class StModuleManager
//根据硬件配置返回所拥有的硬件模块
{
    public interface IStModuleManager {
        String getSpecialCode();

        enum STModuleType {
            A, B, D, E, G, G1577, H, F, O, Zero, Voip, OSimulation, T, W, X, Q, S, Pon1, Pon2, fix100M
        }

        boolean isHaveModule(STModuleType mSTModuleType);

        void reloadConfig();
        //重新读取配置


    }

    public static IStModuleManager getInstance() {
        return new app.device.ModuleManager();
    }
}
