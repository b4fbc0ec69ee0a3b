-- 仓库 (DubboSessionFilter)
CREATE TABLE IF NOT EXISTS omdmain.shop (
    entId VARCHAR(32) NOT NULL,
    shopCode VARCHAR(64) NOT NULL,
    groupCode VARCHAR(64),
    PRIMARY KEY (entId, shopCode)
);
