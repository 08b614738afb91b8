/*
 * Reads single machines, reads machine lists and adds machines, each by handing the arguments to
 * one MachineDaoImpl and returning its Result unchanged.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IMachineDao;
import com.landetix.mpd.dao.impl.MachineDaoImpl;
import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IMachineService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

public class MachineServiceImpl implements IMachineService {

    /**
     * Created once per service instance and shared by all three methods; the class holds no other
     * state.
     */
    private final IMachineDao machineDao = new MachineDaoImpl();

    @Override
    public Result<Machine> getMachine(final String url, final String token) throws MySocketTimeoutException {
        return machineDao.getMachine(url, token);
    }

    @Override
    public Result<List<Machine>> getMachines(final String url, final String token) throws MySocketTimeoutException {
        return machineDao.getMachines(url, token);
    }

    @Override
    public Result<Machine> addMachine(final String url, final Machine machine, final String token) throws MySocketTimeoutException {
        return machineDao.addMachine(url, machine, token);
    }
}
