/*
 * Reads and creates machines over HTTP: getMachine and getMachines send GETs and parse one Machine
 * or a list, while addMachine POSTs a Machine as JSON. Each reply is parsed as a Result, and a
 * null or empty reply gives null.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IMachineDao;
import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * Dao接口 - 机械
 */
public class MachineDaoImpl implements IMachineDao {
    @Override
    public Result<Machine> getMachine(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<Machine>>(){}.getType());
    }

    @Override
    public Result<List<Machine>> getMachines(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        // The List<Machine> TypeToken is required; with a raw List, Gson would fill the list with
        // maps instead of Machine objects.
        return gson.fromJson(resultStr, new TypeToken<Result<List<Machine>>>(){}.getType());
    }

    @Override
    public Result<Machine> addMachine(String url, Machine machine, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        // The same Gson both writes the request body and reads the reply, so the returned Machine
        // is a new object parsed from the server's answer, not the one passed in.
        String jsonStr = gson.toJson(machine);
        String resultStr = HttpRequestUtils.doPost(url, jsonStr, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<Machine>>(){}.getType());
    }
}
