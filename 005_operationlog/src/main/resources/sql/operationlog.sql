-- 005_operationlog: operation log table (re-runnable)
CREATE TABLE IF NOT EXISTS OperationLog (
    id              VARCHAR(32)  NOT NULL,
    createBy        VARCHAR(32),
    createByName    VARCHAR(100),
    createDate      DATETIME,
    updateDate      DATETIME,
    modelName       VARCHAR(100),
    modelId         VARCHAR(64),
    parentModelName VARCHAR(100),
    parentModelId   VARCHAR(64),
    logText         LONGTEXT,
    operationType   VARCHAR(50),
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
