/*
 * Sends XML-RPC requests whose method name and parameters come from a subclass. processFile makes
 * one blocking call through getClient and returns its int result. updateDB sends the same call to
 * every client from getClients at once, one pool thread each, and collects a url/result map per
 * server. updateSingleDB runs one face request on a one-thread pool. Subclasses must implement
 * getParams and getMethodName, and override getClient or getClients for the path they use, because
 * the defaults return null.
 */
package com.velsato.modules.algorithm;

import com.velsato.modules.algorithm.rpc.RPCRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public abstract class AbstractRecognize {

    /**
     * Static so the nested FaceUpdateThread can log through it without an outer instance.
     */
    private static Logger log = Logger.getLogger(AbstractRecognize.class);

    /**
     * @description: 算法识别
     * @return int
     */
    public int processFile() throws Exception {
        String methodName = getMethodName();
        XmlRpcClient client = getClient();
        Object[] newParams = getParams();
        // Only this path rejects null or empty params; updateDB and updateSingleDB pass them on
        // unchecked.
        if (newParams == null || newParams.length == 0)
            throw new Exception("参数配置错误!未传递有效算法识别参数");
        return RPCRequestUtil.sendRequest(client, methodName,
                newParams);
    }

    /**
     * @description: 更新数据库
     */
    public List<Map<String, Object>> updateDB() throws Exception {

        List<Map<String, Object>> resultList = new ArrayList<>();

        String methodName = getMethodName();
        Object[] newParams = getParams();
        List<XmlRpcClient> xmlRpcClients = getClients();

        List<Future<Map<String, Object>>> resultFutureList = new ArrayList<>();

        // One thread per client so every request runs in parallel, e.g. three clients give three
        // threads and a three-entry resultList. getClients must return a non-empty list, because a
        // pool size of zero makes newFixedThreadPool throw IllegalArgumentException.
        ExecutorService pool = Executors.newFixedThreadPool(xmlRpcClients.size());

        for (XmlRpcClient client : xmlRpcClients) {

            // All tasks share the same params array and method name; only the client differs.
            Callable<Map<String, Object>> task = new FingerprintUpdateThread(client, newParams, methodName);

            resultFutureList.add(pool.submit(task));

        }

        // Results come back in getClients order. get() waits with no timeout, and the first failed
        // task ends the loop with an ExecutionException; the pool is shut down either way.
        try {
            for (Future<Map<String, Object>> future : resultFutureList) {
                resultList.add(future.get());
            }
        } finally {
            pool.shutdown();
        }

        return resultList;

    }

    public Map<String, Object> updateSingleDB() throws Exception {

        String methodName = getMethodName();
        Object[] newParams = getParams();
        XmlRpcClient xmlRpcClient = getClient();

        ExecutorService pool = Executors.newFixedThreadPool(1);

        Callable<Map<String, Object>> task = new FaceUpdateThread(xmlRpcClient, newParams, methodName);

        Future<Map<String, Object>> future = pool.submit(task);

        // Shutting down right after submit still lets the queued task run, and the pool thread
        // exits once it finishes; get then blocks with no timeout and rethrows a task failure
        // wrapped in ExecutionException.
        pool.shutdown();

        return future.get();

    }

    protected abstract Object[] getParams() throws Exception;
    /**
     * Defaults to null, so processFile and updateSingleDB need an override.
     */
    protected XmlRpcClient getClient() throws Exception {return null;}
    protected abstract String getMethodName() throws Exception;
    /**
     * Defaults to null, so updateDB fails with a NullPointerException at the pool size unless this
     * is overridden.
     */
    protected List<XmlRpcClient> getClients() throws Exception {return null;}

    /**
     * Sends one request to one server without retry and returns a map of the server's URL and the
     * Integer result; reading the URL assumes the client config is an XmlRpcClientConfigImpl,
     * otherwise the cast throws ClassCastException.
     */
    static class FingerprintUpdateThread implements Callable<Map<String, Object>> {

        private Object[] newParams;

        private XmlRpcClient xmlRpcClient;

        private String methodName;

        FingerprintUpdateThread(XmlRpcClient xmlRpcClient, Object[] newParams, String methodName) {
            this.newParams = newParams;
            this.xmlRpcClient = xmlRpcClient;
            this.methodName = methodName;
        }

        @Override
        public Map<String, Object> call() throws Exception {

            Integer result = RPCRequestUtil.sendRequestWithOutRetry(xmlRpcClient, methodName,
                    newParams);

            Map<String, Object> map = new HashMap<>(8);

            String url = ((XmlRpcClientConfigImpl)xmlRpcClient.getClientConfig()).getServerURL().toString();

            map.put("url", url);
            map.put("result", result);

            return map;

        }

    }

    /**
     * Same shape as FingerprintUpdateThread, but sends through sendFaceRequest and logs the result
     * before returning the url/result map.
     */
    static class FaceUpdateThread implements Callable<Map<String, Object>> {

        private Object[] newParams;

        private XmlRpcClient xmlRpcClient;

        private String methodName;

        FaceUpdateThread(XmlRpcClient xmlRpcClient, Object[] newParams, String methodName) {
            this.newParams = newParams;
            this.xmlRpcClient = xmlRpcClient;
            this.methodName = methodName;
        }

        @Override
        public Map<String, Object> call() throws Exception {

            Integer result = RPCRequestUtil.sendFaceRequest(xmlRpcClient, methodName,
                    newParams);

            log.info("人脸库操作结果： " + result);

            Map<String, Object> map = new HashMap<>(8);

            String url = ((XmlRpcClientConfigImpl)xmlRpcClient.getClientConfig()).getServerURL().toString();

            map.put("url", url);
            map.put("result", result);

            return map;

        }

    }

}
